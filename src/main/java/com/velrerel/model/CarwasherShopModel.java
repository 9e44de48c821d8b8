/*
 * Car-wash point with string coordinates; lat and lng must be parsed before any map or distance
 * use, and parsing fails on null.
 */
package com.velrerel.model;

/**
 * 洗车网点
 */
public class CarwasherShopModel {

	private String id;
	private String carwasher_point;
	private String lat;
	private String lng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCarwasher_point() {
		return carwasher_point;
	}

	public void setCarwasher_point(String carwasher_point) {
		this.carwasher_point = carwasher_point;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
