/*
 * An ordered item awaiting review, with two prices and a quantity, all held as strings.
 */
package com.velrerel.model;

/**
 * 待评价的订单商品
 */
public class ProductPingJiaModel {

	private String id;
	private String accessorie_name;
	private String accessorie_icon;
	/**
	 * price and price1 are two separate amounts kept side by side; nothing here decides which one
	 * applies.
	 */
	private String price;
	private String price1;
	/**
	 * Quantity as text. A line total needs both values parsed first: "2" times "9.50" gives 19.00.
	 */
	private String nums;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccessorie_name() {
		return accessorie_name;
	}

	public void setAccessorie_name(String accessorie_name) {
		this.accessorie_name = accessorie_name;
	}

	public String getAccessorie_icon() {
		return accessorie_icon;
	}

	public void setAccessorie_icon(String accessorie_icon) {
		this.accessorie_icon = accessorie_icon;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice1() {
		return price1;
	}

	public void setPrice1(String price1) {
		this.price1 = price1;
	}

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}
}
