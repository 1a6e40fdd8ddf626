package com.obbetor.sxna.model;

/**
 * One left menu row: its title and icon resource (-1 when the icon array has none).
 */
public class LeftMenuItem {

	private String title;
	private int iconResId;

	public LeftMenuItem(String title, int iconResId) {
		this.title = title;
		this.iconResId = iconResId;
	}

	public String getTitle() {
		return title;
	}

	public int getIconResId() {
		return iconResId;
	}
}
