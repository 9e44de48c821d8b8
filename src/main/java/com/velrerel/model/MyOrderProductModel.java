/*
 * Describes one line of an order as string values with getters and setters, and it is the element
 * type of ShopOrderModel's goods list. No method computes anything, so every value is exactly what
 * its setter last received, or null.
 */
package com.velrerel.model;

import java.io.Serializable;

public class MyOrderProductModel implements Serializable{
	/**
	 * Fixed at 1L, so edits to the field list do not change the stream identifier. When an older
	 * stream is read into a class with more fields, the added fields come back null, and fields
	 * the stream has but the class lacks are ignored.
	 */
	private static final long serialVersionUID = 1L;

/**
 * nums, price and price1 are all text, and nothing here relates them to each other. Any arithmetic
 * on them needs parsing by the caller, and an unset value is null.
 */
private String nums;
private String accessorie_id;
private String order_goods_id;
private String maintenance_project_id;
private String maintenance_project_name;
private String price;
private String accessorie_name;
private String accessorie_icon;
/**
 * evaluated, is_shouhou and is_hot are stored as text, so any test on them compares strings rather
 * than booleans.
 */
private String evaluated;
private String is_shouhou;
private String is_hot;
private String price1;

public String getIs_hot() {
	return is_hot;
}
public void setIs_hot(String is_hot) {
	this.is_hot = is_hot;
}
public String getIs_shouhou() {
	return is_shouhou;
}
public void setIs_shouhou(String is_shouhou) {
	this.is_shouhou = is_shouhou;
}
public String getEvaluated() {
	return evaluated;
}
public void setEvaluated(String evaluated) {
	this.evaluated = evaluated;
}
public String getOrder_goods_id() {
	return order_goods_id;
}
public void setOrder_goods_id(String order_goods_id) {
	this.order_goods_id = order_goods_id;
}



public void setMaintenance_project_id(String maintenance_project_id) {
	this.maintenance_project_id = maintenance_project_id;
}
public String getMaintenance_project_id() {
	return maintenance_project_id;
}


public void setPrice(String price) {
	this.price = price;
}
public String getPrice() {
	return price;
}

public void setNums(String nums) {
	this.nums = nums;
}
public String getNums() {
	return nums;
}


public void setMaintenance_project_name(String maintenance_project_name) {
	this.maintenance_project_name = maintenance_project_name;
}
public String getMaintenance_project_name() {
	return maintenance_project_name;
}

public void setAccessorie_name(String accessorie_name) {
	this.accessorie_name = accessorie_name;
}
public String getAccessorie_name() {
	return accessorie_name;
}

public void setAccessorie_id(String accessorie_id) {
	this.accessorie_id = accessorie_id;
}
public String getAccessorie_id() {
	return accessorie_id;
}



public void setAccessorie_icon(String accessorie_icon) {
	this.accessorie_icon = accessorie_icon;
}
public String getAccessorie_icon() {
	return accessorie_icon;
}
public void setPrice1(String price1) {
	this.price1 = price1;
}
public String getPrice1() {
	return price1;
}


}
