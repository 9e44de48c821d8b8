/*
 * Carries one product entry for a list: an id, a name, an icon reference and two prices, all held
 * as strings behind plain accessors.
 */
package com.velrerel.model;

/**
 * 商品列表项：price售价，price1原价
 */
public class ShopProductModel {

	private String id;
	private String name;
	private String icon;
	/**
	 * Both prices are text, so comparing price against price1 or working out a discount needs both
	 * to be parsed first.
	 */
	private String price;
	private String price1;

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
}
