package com.brilarex.model;

public class Jugador {

	private int id_jugador;
	private String dorsal;
	private String nombre;
	private String foto;
	private String posicion;
	private String altura = "";
	private String peso = "";
	private String edad = "";
	private String nacionalidad = "";

	public Jugador(int id_jugador, String dorsal, String nombre, String foto, String posicion) {
		this.id_jugador = id_jugador;
		this.dorsal = dorsal;
		this.nombre = nombre;
		this.foto = foto;
		this.posicion = posicion;
	}

	public int getId_jugador() {
		return id_jugador;
	}

	public String getDorsal() {
		return dorsal;
	}

	public String getNombre() {
		return nombre;
	}

	public String getFoto() {
		return foto;
	}

	public String getPosicion() {
		return posicion;
	}

	public String getAltura() {
		return altura;
	}

	public void setAltura(String altura) {
		this.altura = altura;
	}

	public String getPeso() {
		return peso;
	}

	public void setPeso(String peso) {
		this.peso = peso;
	}

	public String getEdad() {
		return edad;
	}

	public void setEdad(String edad) {
		this.edad = edad;
	}

	public String getNacionalidad() {
		return nacionalidad;
	}

	public void setNacionalidad(String nacionalidad) {
		this.nacionalidad = nacionalidad;
	}
}
