/*
 * Generic id and name pair, Serializable so a chosen entry can be passed between pages.
 */
package com.velrerel.model;

import java.io.Serializable;

/**
 * 商品分类/品牌/排序/车牌前缀
 */
public class ProductTypeModel implements Serializable {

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
