/*
 * Holds a set of string values, including cmd, behind getters and setters. It is Serializable with
 * no declared serialVersionUID, so Java derives the identifier from the class shape, and field
 * changes alter it. There is no constructor that fills values, so each stays null until set.
 */
package com.velrerel.model;

import java.io.Serializable;

public class SubmitModel implements Serializable {

	/**
	 * Plain text, and no check here limits which values it may hold.
	 */
	private String cmd;
	private String ordersn;
	private String coupon_id;
	private String type;
	private String carwasher_number;
	private String segment;
	private String pay_type;
	
	
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}
	public String getOrdersn() {
		return ordersn;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public String getCoupon_id() {
		return coupon_id;
	}

	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}

	public void setCarwasher_number(String carwasher_number) {
		this.carwasher_number = carwasher_number;
	}
	public String getCarwasher_number() {
		return carwasher_number;
	}

	public void setSegment(String segment) {
		this.segment = segment;
	}
	public String getSegment() {
		return segment;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getPay_type() {
		return pay_type;
	}

}
