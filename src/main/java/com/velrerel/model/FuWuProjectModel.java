/*
 * Serializable service item, so it can travel in an Intent extra. brand and price are text, and
 * price needs parsing before any total is computed.
 */
package com.velrerel.model;

import java.io.Serializable;

/**
 * 服务项目
 */
public class FuWuProjectModel implements Serializable {

	private String id;
	private String name;
	private String brand;
	private String price;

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

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
