/*
 * Carries one course row of the class list as plain fields behind getters and setters, so whatever
 * parses a reply can fill it and a list adapter can read it back. Nothing here validates or
 * converts a value. Topic and clevel have setters but no getters, so values written to them can be
 * read only inside the class.
 */
package com.torrerex.fitnow.allclass;

import org.json.JSONArray;

/**
 * Plain holder for one course row of the class list. Every field starts null except status,
 * which starts at 0; origin, price and type are set only in the isTeam 50 mode.
 */
public class BeansClass {
	private int status;
	private String cgym = null;
	private String ctime = null;
	private String cid = null;
	private String topic = null;
	private String ccoach = null;
	private String cname = null;
	private String carea = null;
	private String clevel = null;
	private String icon = null;
	private String origin = null;
	private String price = null;
	/**
	 * Stored as the same JSONArray object the setter receives, and getType returns that object, so
	 * changes made through either reference show in both.
	 */
	private JSONArray type = null;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCgym() {
		return cgym;
	}

	public void setCgym(String cgym) {
		this.cgym = cgym;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * Written here but read by nothing shown, since the class has no getter for it.
	 */
	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getCcoach() {
		return ccoach;
	}

	public void setCcoach(String ccoach) {
		this.ccoach = ccoach;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCarea() {
		return carea;
	}

	public void setCarea(String carea) {
		this.carea = carea;
	}

	public void setClevel(String clevel) {
		this.clevel = clevel;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public JSONArray getType() {
		return type;
	}

	public void setType(JSONArray type) {
		this.type = type;
	}
}
