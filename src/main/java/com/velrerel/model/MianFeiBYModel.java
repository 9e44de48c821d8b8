/*
 * Serializable voucher option carrying only an id and a display name.
 */
package com.velrerel.model;

import java.io.Serializable;

/**
 * 免费保养券
 */
public class MianFeiBYModel implements Serializable {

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
