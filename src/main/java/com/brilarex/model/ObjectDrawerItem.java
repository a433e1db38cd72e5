package com.brilarex.model;

/**
 * A drawer row: a section with an icon (a drawable id) or an image URL, a separator, or the
 * social footer (redes).
 */
public class ObjectDrawerItem {

	private int icon;
	private String name;
	private String image;
	private boolean separator;
	private boolean redes;

	public ObjectDrawerItem(int icon, String name, String image, boolean separator, boolean redes) {
		this.icon = icon;
		this.name = name;
		this.image = image;
		this.separator = separator;
		this.redes = redes;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public boolean isSeparator() {
		return separator;
	}

	public boolean isRedes() {
		return redes;
	}
}
