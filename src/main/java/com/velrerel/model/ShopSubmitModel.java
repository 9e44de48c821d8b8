/*
 * Collects the fields of a single order submission: branch_id, ytime, model_id, type, payment and
 * dispatching choices, invoice title, remark, user agent, contact name and mobile, car number and
 * the goods list. All scalar values are strings, and nothing here checks, defaults or combines
 * them. An unset field therefore stays null, and whatever builds the request from this object
 * decides how nulls are handled.
 */
package com.velrerel.model;

import java.util.List;

/**
 * 商城/维修下单提交
 */
public class ShopSubmitModel {

	private String branch_id;
	private String ytime;
	private String model_id;
	private String type;
	private String pay_type;
	private String credit;
	private String dispatching;
	private String is_cart;
	private String invoice_title;
	private String remark;
	private String user_agent;
	/**
	 * Name, mobile and car_number are stored exactly as given, so any format check on the phone or
	 * car number must happen before the setters are called.
	 */
	private String name;
	private String mobile;
	private String car_number;
	/**
	 * setGoods keeps the caller's list reference rather than a copy, so editing that list after
	 * setting it also changes what this submission holds.
	 */
	private List<Goods> goods;

	public String getBranch_id() {
		return branch_id;
	}

	public void setBranch_id(String branch_id) {
		this.branch_id = branch_id;
	}

	public String getYtime() {
		return ytime;
	}

	public void setYtime(String ytime) {
		this.ytime = ytime;
	}

	public String getModel_id() {
		return model_id;
	}

	public void setModel_id(String model_id) {
		this.model_id = model_id;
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

	public String getDispatching() {
		return dispatching;
	}

	public void setDispatching(String dispatching) {
		this.dispatching = dispatching;
	}

	public String getIs_cart() {
		return is_cart;
	}

	public void setIs_cart(String is_cart) {
		this.is_cart = is_cart;
	}

	public String getInvoice_title() {
		return invoice_title;
	}

	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUser_agent() {
		return user_agent;
	}

	public void setUser_agent(String user_agent) {
		this.user_agent = user_agent;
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
