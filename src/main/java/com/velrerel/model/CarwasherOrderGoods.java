/*
 * One line of a car-wash order: the project name and its price, both kept as strings.
 */
package com.velrerel.model;

/**
 * 洗车订单项目
 */
public class CarwasherOrderGoods {

	private String project_name;
	private String price;

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
