package com.brilarex.model;

import java.io.Serializable;

/**
 * One match event such as a goal: its text and the side it belongs to (0 home, 1 away).
 */
public class Evento implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objeto;
	private int destino;

	public Evento(String objeto, int destino) {
		this.objeto = objeto;
		this.destino = destino;
	}

	public String getObjeto() {
		return objeto;
	}

	public int getDestino() {
		return destino;
	}
}
