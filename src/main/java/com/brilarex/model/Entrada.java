package com.brilarex.model;

import java.io.Serializable;

public class Entrada implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private String link;
	private String content;
	private String date;
	private String image;

	public Entrada(String title, String description, String link, String content, String date, String image) {
		this.title = title;
		this.description = description;
		this.link = link;
		this.content = content;
		this.date = date;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLink() {
		return link;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getImage() {
		return image;
	}
}
