package com.torrerex.fitnow.mine;

/**
 * Plain holder for one booked class row, current or past. Every field starts null except status
 * and level, which start at 0; level is set only for current classes.
 */
public class BeansMineNowClass {
	private String week = null;
	private String sort = null;
	/**
	 * The check-in payload drawn as a QR code.
	 */
	private String qr = null;
	private String cid = null;
	private String order_id = null;
	private String day = null;
	private String cgym = null;
	private String ccoach = null;
	private String cname = null;
	/**
	 * Set to 9 by the app once the check-in is confirmed.
	 */
	private int status;
	private String carea = null;
	private String time = null;
	private String clevel = null;
	private String icon = null;
	private int level;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * Null on a fresh bean; a row needs it set before its code can be drawn.
	 */
	public String getQr() {
		return qr;
	}

	public void setQr(String qr) {
		this.qr = qr;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getCgym() {
		return cgym;
	}

	public void setCgym(String cgym) {
		this.cgym = cgym;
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

	public int getStatus() {
		return status;
	}

	/**
	 * Any int is stored; 9 is the only value the app itself writes, and a fresh bean reads 0.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getCarea() {
		return carea;
	}

	public void setCarea(String carea) {
		this.carea = carea;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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

	public int getLevel() {
		return level;
	}

	/**
	 * Past-class rows leave this at 0, so readers cannot tell an unset level from a level of 0.
	 */
	public void setLevel(int level) {
		this.level = level;
	}
}
