/*
 * Cart line whose quantity and prices are strings, plus a local checked flag.
 */
package com.velrerel.model;

/**
 * 购物车：checked为本地勾选状态
 */
public class ShopCartModel {

	private String accessorie_id;
	private String name;
	private String icon;
	private String price;
	private String price1;
	/**
	 * Quantity as text. A subtotal needs both values parsed: nums "3" at price "2.50" gives 7.50.
	 */
	private String nums;
	/**
	 * Local flag, false on every new instance until setChecked is called.
	 */
	private boolean checked;

	public String getAccessorie_id() {
		return accessorie_id;
	}

	public void setAccessorie_id(String accessorie_id) {
		this.accessorie_id = accessorie_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
