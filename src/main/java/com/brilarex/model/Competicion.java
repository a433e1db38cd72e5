package com.brilarex.model;

import java.io.Serializable;

public class Competicion implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String nombre;
	private String imagen;
	private String icono;
	private boolean checked;
	private int group;

	public Competicion(int id, String nombre, String imagen, String icono) {
		this.id = id;
		this.nombre = nombre;
		this.imagen = imagen;
		this.icono = icono;
	}

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public String getImagen() {
		return imagen;
	}

	public String getIcono() {
		return icono;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	/**
	 * Two competitions are the same when their ids match, so stored copies are found with
	 * contains and remove.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Competicion && ((Competicion) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
