package com.brilarex.model;

public class Fichaje {

	private String equipo;
	private String altas;
	private String bajas;
	private String imagen;

	public Fichaje(String equipo, String altas, String bajas, String imagen) {
		this.equipo = equipo;
		this.altas = altas;
		this.bajas = bajas;
		this.imagen = imagen;
	}

	public String getEquipo() {
		return equipo;
	}

	public String getAltas() {
		return altas;
	}

	public String getBajas() {
		return bajas;
	}

	public String getImagen() {
		return imagen;
	}
}
