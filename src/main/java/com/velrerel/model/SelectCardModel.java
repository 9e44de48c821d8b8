/*
 * Holds one card record as string values with getters and setters and no validation, so any value
 * that was never set reads as null.
 */
package com.velrerel.model;

public class SelectCardModel {
	private String platenumber;
	private String card;
	private String background;
	private String ioc;
	private String insurername;
	/**
	 * integral and coupon_count are text, so numeric use needs parsing by the caller. A null or
	 * non-numeric value makes Integer.parseInt throw NumberFormatException, so callers should
	 * guard before parsing.
	 */
	private String integral;
	private String coupon_count;
	
	
	public String getCoupon_count() {
		return coupon_count;
	}
	public void setCoupon_count(String coupon_count) {
		this.coupon_count = coupon_count;
	}
	public void setInsurername(String insurername) {
		this.insurername = insurername;
	}
	public String getInsurername() {
		return insurername;
	}

	public void setIoc(String ioc) {
		this.ioc = ioc;
	}
	public String getIoc() {
		return ioc;
	}

	public void setBackground(String background) {
		this.background = background;
	}
	public String getBackground() {
		return background;
	}

	public void setCard(String card) {
		this.card = card;
	}
	public String getCard() {
		return card;
	}

	public void setPlatenumber(String platenumber) {
		this.platenumber = platenumber;
	}
	public String getPlatenumber() {
		return platenumber;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getIntegral() {
		return integral;
	}

}
