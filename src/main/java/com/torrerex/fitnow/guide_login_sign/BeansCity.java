package com.torrerex.fitnow.guide_login_sign;

import java.util.ArrayList;

import android.widget.TextView;

/**
 * Plain holder for one city of the picker, read from its province's asset file; every field
 * starts null.
 */
public class BeansCity {
	private String name = null;
	private String id = null;
	/**
	 * The districts of this city.
	 */
	private ArrayList<BeansAreas> districts = null;
	/**
	 * The picker row showing this city; its background marks the choice.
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

	public ArrayList<BeansAreas> getDistricts() {
		return districts;
	}

	/**
	 * Stored as given, not copied, so later changes to the list show through getDistricts.
	 */
	public void setDistricts(ArrayList<BeansAreas> districts) {
		this.districts = districts;
	}

	public TextView getView() {
		return view;
	}

	/**
	 * The bean holds the row view itself, so it must not be kept past the picker screen.
	 */
	public void setView(TextView view) {
		this.view = view;
	}
}
