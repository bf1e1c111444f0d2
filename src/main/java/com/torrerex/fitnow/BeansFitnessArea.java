package com.torrerex.fitnow;

/**
 * Plain holder for one area of the area filter and its districts. The synthetic first entry (the
 * whole province) has only name and cName set, so its id stays 0 and cId stays null.
 */
public class BeansFitnessArea {
	/**
	 * Left at 0 on the whole-province entry, so an id of 0 marks that entry rather than a real
	 * area.
	 */
	private int id;
	private String name = null;
	/**
	 * District ids and names, index for index; slot 0 is the "全部…" entry.
	 */
	private int[] cId = null;
	/**
	 * Same length as cId on real areas; on the whole-province entry cName is set while cId stays
	 * null.
	 */
	private String[] cName = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int[] getcId() {
		return cId;
	}

	public void setcId(int[] cId) {
		this.cId = cId;
	}

	public String[] getcName() {
		return cName;
	}

	public void setcName(String[] cName) {
		this.cName = cName;
	}
}
