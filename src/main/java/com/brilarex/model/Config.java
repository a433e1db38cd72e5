package com.brilarex.model;

import java.io.Serializable;

public class Config implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url_imagenes = "";
	private String url_noticias = "";

	public Config() {
	}

	public String getUrl_imagenes() {
		return url_imagenes;
	}

	public void setUrl_imagenes(String url_imagenes) {
		this.url_imagenes = url_imagenes;
	}

	public String getUrl_noticias() {
		return url_noticias;
	}

	public void setUrl_noticias(String url_noticias) {
		this.url_noticias = url_noticias;
	}
}
