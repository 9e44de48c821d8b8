/*
 * Holds one shop's details as plain strings plus a list of time slots, filled through setters and
 * read through getters with no checks or defaults. Implementing Serializable lets the whole object
 * be passed between components, but that only works if the list stored in appointment is itself a
 * serializable implementation.
 */
package com.velrerel.model;

import java.io.Serializable;
import java.util.List;

/**
 * 门店：type_name为以|分隔的服务类型，appointment为可预约时段
 */
public class ShopModel implements Serializable {

	private String branch_id;
	private String name;
	private String address;
	private String icon;
	/**
	 * Distance, latitude and longitude are all kept as text, so any arithmetic or map use must
	 * parse them first and handle null or non-numeric values.
	 */
	private String distance;
	private String storetype;
	private String type_name;
	private String tel;
	private String lat;
	private String lng;
	/**
	 * Stays null until setAppointment is called; the setter keeps the caller's list reference, so
	 * later changes to that list show up here.
	 */
	private List<String> appointment;

	public String getBranch_id() {
		return branch_id;
	}

	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getStoretype() {
		return storetype;
	}

	public void setStoretype(String storetype) {
		this.storetype = storetype;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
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

	public List<String> getAppointment() {
		return appointment;
	}

	public void setAppointment(List<String> appointment) {
		this.appointment = appointment;
	}
}
