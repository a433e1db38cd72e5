package com.brilarex.model;

import java.util.ArrayList;

public class Pais {

	private int id;
	private String nombre;
	private String imagen;
	private ArrayList<Competicion> competiciones;

	public Pais(int id, String nombre, String imagen, ArrayList<Competicion> competiciones) {
		this.id = id;
		this.nombre = nombre;
		this.imagen = imagen;
		this.competiciones = competiciones;
	}

	public String getNombre() {
		return nombre;
	}

	public String getImagen() {
		return imagen;
	}

	public ArrayList<Competicion> getCompeticiones() {
		return competiciones;
	}

	/**
	 * How many of this country's competitions are checked.
	 */
	public int numChecked() {
		int num = 0;
		for (int i = 0; i < competiciones.size(); i++) {
			if (competiciones.get(i).isChecked()) num++;
		}
		return num;
	}
}
