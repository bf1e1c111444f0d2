package com.torrerex.fitnow;

import android.widget.ImageView;

/**
 * Plain holder for one row of the city picker; every field starts null.
 */
public class BeansMainProvinces {
	private String name = null;
	/**
	 * Null until set, like every other field here.
	 */
	private String id = null;
	/**
	 * The check mark of this row, shown only for the chosen city.
	 */
	private ImageView view = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ImageView getView() {
		return view;
	}

	/**
	 * The bean keeps a view reference, so it must not be kept past the screen that owns the view.
	 */
	public void setView(ImageView view) {
		this.view = view;
	}
}
