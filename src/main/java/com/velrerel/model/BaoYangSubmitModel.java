/*
 * Request body for placing a maintenance order: a flat set of string fields plus a list of Goods
 * lines. No validation happens here, so any field left unset stays null.
 */
package com.velrerel.model;

import java.util.List;

/**
 * 保养下单提交
 */
public class BaoYangSubmitModel {

	private String branch_id;
	/**
	 * Coordinates are strings, so their precision is whatever text the caller sets.
	 */
	private String lat;
	private String lng;
	private String model_id;
	private String package_id;
	private String type;
	private String pay_type;
	/**
	 * credit and shangcheng_coupon_id are independent fields; nothing here stops both from being
	 * set.
	 */
	private String credit;
	private String shangcheng_coupon_id;
	/**
	 * ytime and ytimes are separate strings; this class neither combines nor checks them.
	 */
	private String ytime;
	private String ytimes;
	private String yremark;
	private String hours;
	private String name;
	private String mobile;
	private String car_number;
	/**
	 * Null until setGoods is called. The list is stored by reference, so later changes to it show
	 * up here.
	 */
	private List<Goods> goods;

	public String getBranch_id() {
		return branch_id;
	}

	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getModel_id() {
		return model_id;
	}

	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}

	public String getPackage_id() {
		return package_id;
	}

	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getShangcheng_coupon_id() {
		return shangcheng_coupon_id;
	}

	public void setShangcheng_coupon_id(String shangcheng_coupon_id) {
		this.shangcheng_coupon_id = shangcheng_coupon_id;
	}

	public String getYtime() {
		return ytime;
	}

	public void setYtime(String ytime) {
		this.ytime = ytime;
	}

	public String getYtimes() {
		return ytimes;
	}

	public void setYtimes(String ytimes) {
		this.ytimes = ytimes;
	}

	public String getYremark() {
		return yremark;
	}

	public void setYremark(String yremark) {
		this.yremark = yremark;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCar_number() {
		return car_number;
	}

	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}
}
