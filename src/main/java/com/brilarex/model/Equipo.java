package com.brilarex.model;

import java.util.ArrayList;

public class Equipo {

	private int id;
	private String nombre;
	private String siglas = "";
	private String bandera = "";
	private int idCompeticion;
	private ArrayList<Partido> partidos = new ArrayList<Partido>();
	private ArrayList<Jugador> jugadores = new ArrayList<Jugador>();
	private String estadio = "";
	private String foto_estadio = "";
	private String capacidad = "";
	private String racha = "";

	public Equipo(int id, String nombre) {
		this.id = id;
		this.nombre = nombre;
	}

	public Equipo(int id, String nombre, String bandera, int idCompeticion) {
		this(id, nombre);
		this.bandera = bandera;
		this.idCompeticion = idCompeticion;
	}

	/**
	 * The three trailing numbers are accepted as the callers pass them; nothing reads them.
	 */
	public Equipo(int id, String nombre, String siglas, String bandera, ArrayList<Partido> partidos, ArrayList<Jugador> jugadores, int extra1, int extra2, int extra3) {
		this(id, nombre);
		this.siglas = siglas;
		this.bandera = bandera;
		this.partidos = partidos;
		this.jugadores = jugadores;
	}

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public String getBandera() {
		return bandera;
	}

	public void setBandera(String bandera) {
		this.bandera = bandera;
	}

	public ArrayList<Partido> getPartidos() {
		return partidos;
	}

	public ArrayList<Jugador> getJugadores() {
		return jugadores;
	}

	public String getEstadio() {
		return estadio;
	}

	public void setEstadio(String estadio) {
		this.estadio = estadio;
	}

	public String getFoto_estadio() {
		return foto_estadio;
	}

	public void setFoto_estadio(String foto_estadio) {
		this.foto_estadio = foto_estadio;
	}

	public String getCapacidad() {
		return capacidad;
	}

	public void setCapacidad(String capacidad) {
		this.capacidad = capacidad;
	}

	public String getRacha() {
		return racha;
	}

	public void setRacha(String racha) {
		this.racha = racha;
	}
}
