package com.brilarex.model;

public class IndiceClasificacion {

	private String nombre;
	private String indice;

	public IndiceClasificacion(String nombre, String indice) {
		this.nombre = nombre;
		this.indice = indice;
	}

	public String getNombre() {
		return nombre;
	}

	public String getIndice() {
		return indice;
	}
}
