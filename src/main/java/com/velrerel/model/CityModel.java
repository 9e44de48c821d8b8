/*
 * Serializable id and name pair, so one type serves every administrative level.
 */
package com.velrerel.model;

import java.io.Serializable;

/**
 * 省/市/区
 */
public class CityModel implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
