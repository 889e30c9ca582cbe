/*
 * Holds one ad's display data as plain fields, set once by the constructor and read through
 * getters for some of them. The constructor assigns every field, so the initial values only last
 * until it runs, and a null argument replaces them with null.
 */
package com.dralefen.passion;

public class AdRecord {
	String				imagePath		= "";
	String				text			= "";
	String				link			= "";
	String				color			= "";
	String				speed			= "0";
	String				extra			= "";
	String				extra2			= "";
	String				title;
	Integer				width, height, x, y;

	/**
	 * Arguments come in a different order from the fields: size first, then title and content,
	 * then speed, position and the two extras.
	 */
	public AdRecord(Integer i_width, Integer i_height, String i_title, String i_imagePath, String i_text, String i_link, String i_color, String i_speed, Integer i_x, Integer i_y, String i_extra, String i_extra2) {
		title = i_title;
		width = i_width;
		height = i_height;
		imagePath = i_imagePath;
		text = i_text;
		link = i_link;
		color = i_color;
		x = i_x;
		speed = i_speed;
		y = i_y;
		extra = i_extra;
		extra2 = i_extra2;
	}

	public String getTitle() {
		return title;
	}

	public Integer getHeight() {
		return height;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getText() {
		return text;
	}

	public String getSpeed() {
		return speed;
	}

	public String getExtra() {
		return extra;
	}

	public String getExtra2() {
		return extra2;
	}

}
