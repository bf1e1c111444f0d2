package com.torrerex.fitnow;

/**
 * Plain holder for one topic row of the course tabs; every field starts null.
 */
public class BeansMain {
	private String id = null;
	private String img = null;
	/**
	 * A count, shown by the list with the suffix "次课".
	 */
	private String stat = null;
	private String trans = null;
	/**
	 * The topic name a tab lists, such as 瑜伽; every class tab lists the same names in the same
	 * order.
	 */
	private String txt = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getStat() {
		return stat;
	}

	/**
	 * Stored as text even though it holds a number such as "6"; nothing here parses it.
	 */
	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getTrans() {
		return trans;
	}

	public void setTrans(String trans) {
		this.trans = trans;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
}
