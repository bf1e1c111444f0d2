/*
 * Holds the display data for one gym entry as plain fields with paired getters and setters and no
 * other logic, so each value is whatever a caller last set. Unset string fields read as null,
 * liked as 0 and rate as 0.0.
 */
package com.torrerex.fitnow;

import android.widget.ImageView;

public class Beansfitness {
	private ImageView img = null;
	/**
	 * setImageurl keeps the caller's array itself, and getImageurl returns that same array, so
	 * edits made through either side show up in the other; it stays null until set.
	 */
	private String[] imageurl;
	private String center = null;
	private String gymname = null;
	private String coursecategory = null;
	private String distance = null;
	/**
	 * Boxed Double, so setRate also accepts null, and unboxing that null later would throw
	 * NullPointerException.
	 */
	private Double rate = 0.0;
	private int liked;
	private String special = null;
	private String gymid = null;
	private String km = null;

	public String getCenter() {
		return this.center;
	}
	
	public ImageView getImg() {
		return img;
	}

	public void setImg(ImageView img) {
		this.img = img;
	}
	
	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public Double getRate() {
		return rate;
	}

	public void setRate(Double rate) {
		this.rate = rate;
	}
	
	public void setCenter(String center) {
		this.center = center;
	}

	public String getGymname() {
		return gymname;
	}

	public void setGymname(String gymname) {
		this.gymname = gymname;
	}

	public String getCoursecategory() {
		return coursecategory;
	}

	public void setCoursecategory(String coursecategory) {
		this.coursecategory = coursecategory;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}
	public String getGymid() {
		return gymid;
	}

	public void setGymid(String gymid) {
		this.gymid = gymid;
	}

	public String getKm() {
		return km;
	}

	public void setKm(String km) {
		this.km = km;
	}
	
	public String[] getImageurl() {
		return imageurl;
	}

	public void setImageurl(String[] imageurl) {
		this.imageurl = imageurl;
	}
}
