package com.brilarex.model;

public class Campo {

	private int indice;
	private String nombre;

	public Campo(int indice, String nombre) {
		this.indice = indice;
		this.nombre = nombre;
	}

	public int getIndice() {
		return indice;
	}

	public String getNombre() {
		return nombre;
	}
}
