package com.torrerex.fitnow.guide_login_sign;

import java.util.ArrayList;

import android.widget.TextView;

/**
 * Plain holder for one province of the picker, read from province.json; every field starts null.
 */
public class BeansProvince {
	private String name = null;
	private String id = null;
	/**
	 * Null until the province's cities are read; each BeansCity then carries its own districts.
	 */
	private ArrayList<BeansCity> citys = null;
	/**
	 * The picker row showing this province; its background marks the choice.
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

	public ArrayList<BeansCity> getCitys() {
		return citys;
	}

	/**
	 * Stored as given, not copied; changes to the list show through getCitys.
	 */
	public void setCitys(ArrayList<BeansCity> citys) {
		this.citys = citys;
	}

	public TextView getView() {
		return view;
	}

	public void setView(TextView view) {
		this.view = view;
	}
}
