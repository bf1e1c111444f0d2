package com.torrerex.fitnow.mine;

/**
 * Plain holder for one favourited gym row; every field starts null and stays null unless the
 * parser sets it, so imageurl is null when the server sends an empty image list.
 */
public class BeansCollect {
	
	private String distance = null;
	private String liked = null;
	private String center = null;
	private String gymname = null;
	private String imageurl = null;
	private String km = null;
	/**
	 * Boxed Double; the list adapter multiplies it without a null check, so a row must always have
	 * rate set before it is displayed.
	 */
	private Double rate = null;
	private String coursecategory = null;
	private String gymid = null;
	private String special = null;
	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}
	/**
	 * @param distance the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}
	/**
	 * @return the liked
	 */
	public String getLiked() {
		return liked;
	}
	/**
	 * @param liked the liked to set
	 */
	public void setLiked(String liked) {
		this.liked = liked;
	}
	/**
	 * @return the center
	 */
	public String getCenter() {
		return center;
	}
	/**
	 * @param center the center to set
	 */
	public void setCenter(String center) {
		this.center = center;
	}
	/**
	 * @return the gymname
	 */
	public String getGymname() {
		return gymname;
	}
	/**
	 * @param gymname the gymname to set
	 */
	public void setGymname(String gymname) {
		this.gymname = gymname;
	}
	/**
	 * @return the imageurl
	 */
	public String getImageurl() {
		return imageurl;
	}
	/**
	 * @param imageurl the imageurl to set
	 */
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	/**
	 * @return the km
	 */
	public String getKm() {
		return km;
	}
	/**
	 * @param km the km to set
	 */
	public void setKm(String km) {
		this.km = km;
	}
	/**
	 * @return the rate
	 */
	public Double getRate() {
		return rate;
	}
	/**
	 * @param rate the rate to set
	 */
	public void setRate(Double rate) {
		this.rate = rate;
	}
	/**
	 * @return the coursecategory
	 */
	public String getCoursecategory() {
		return coursecategory;
	}
	/**
	 * @param coursecategory the coursecategory to set
	 */
	public void setCoursecategory(String coursecategory) {
		this.coursecategory = coursecategory;
	}
	/**
	 * @return the gymid
	 */
	public String getGymid() {
		return gymid;
	}
	/**
	 * @param gymid the gymid to set
	 */
	public void setGymid(String gymid) {
		this.gymid = gymid;
	}
	/**
	 * @return the special
	 */
	public String getSpecial() {
		return special;
	}
	/**
	 * @param special the special to set
	 */
	public void setSpecial(String special) {
		this.special = special;
	}

}
