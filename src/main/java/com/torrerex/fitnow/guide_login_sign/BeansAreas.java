package com.torrerex.fitnow.guide_login_sign;

import android.widget.TextView;

/**
 * Plain holder for one district of the picker; every field starts null.
 */
public class BeansAreas {
	private String name = null;
	/**
	 * Null until set, like name and view.
	 */
	private String id = null;
	/**
	 * The picker row showing this district; its background marks the choice.
	 */
	private TextView view = null;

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

	public TextView getView() {
		return view;
	}

	/**
	 * The bean holds the row itself, so it must not outlive the picker screen that built the row.
	 */
	public void setView(TextView view) {
		this.view = view;
	}
}
