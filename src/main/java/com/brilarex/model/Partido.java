package com.brilarex.model;

import java.io.Serializable;

public class Partido implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id_partido;
	private int minuto_actual;
	private String local;
	private String visitante;
	private String resultado;
	private String fecha;
	private String hora;
	private String estado;
	private String bandera_local;
	private String bandera_visitante;
	private String canalesTV = "";
	private String competicion = "";

	public Partido(int id_partido, int minuto_actual, String local, String visitante, String resultado, String fecha, String hora, String estado, String bandera_local, String bandera_visitante) {
		this.id_partido = id_partido;
		this.minuto_actual = minuto_actual;
		this.local = local;
		this.visitante = visitante;
		this.resultado = resultado;
		this.fecha = fecha;
		this.hora = hora;
		this.estado = estado;
		this.bandera_local = bandera_local;
		this.bandera_visitante = bandera_visitante;
	}

	public int getId_partido() {
		return id_partido;
	}

	public int getMinuto_actual() {
		return minuto_actual;
	}

	public void setMinuto_actual(int minuto_actual) {
		this.minuto_actual = minuto_actual;
	}

	public String getLocal() {
		return local;
	}

	public String getVisitante() {
		return visitante;
	}

	public String getResultado() {
		return resultado;
	}

	public String getFecha() {
		return fecha;
	}

	public String getHora() {
		return hora;
	}

	public String getEstado() {
		return estado;
	}

	public String getBandera_local() {
		return bandera_local;
	}

	public String getBandera_visitante() {
		return bandera_visitante;
	}

	public String getCanalesTV() {
		return canalesTV;
	}

	public void setCanalesTV(String canalesTV) {
		this.canalesTV = canalesTV;
	}

	public String getCompeticion() {
		return competicion;
	}

	public void setCompeticion(String competicion) {
		this.competicion = competicion;
	}
}
