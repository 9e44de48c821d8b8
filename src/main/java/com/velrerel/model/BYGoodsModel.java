/*
 * One selectable goods option for a maintenance part. All server values are strings, and select is
 * the only local field.
 */
package com.velrerel.model;

import java.io.Serializable;

/**
 * 保养配件的可选商品，select为本地选中状态
 */
public class BYGoodsModel implements Serializable {

	private String id;
	private String name;
	private String icon;
	private String specifications;
	/**
	 * Held as text exactly as received; any arithmetic needs a parse, which fails on null or
	 * non-numeric text.
	 */
	private String price;
	private String price1;
	/**
	 * False on every new or deserialized instance until setSelect is called.
	 */
	private boolean select;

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

	public String getSpecifications() {
		return specifications;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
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

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
