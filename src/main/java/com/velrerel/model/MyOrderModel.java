/*
 * Order list row. status holds the code and status_name the display text, so logic can branch on
 * the code without depending on wording.
 */
package com.velrerel.model;

/**
 * 订单列表项：goods为商品名摘要
 */
public class MyOrderModel {

	private String id;
	/**
	 * type, status and pay_type are text codes, so comparisons must be string comparisons, such as
	 * "1" rather than 1.
	 */
	private String type;
	private String status;
	private String status_name;
	private String pay_type;
	/**
	 * The row's amount as received; no currency or decimal handling happens here.
	 */
	private String price;
	private String branch_name;
	private String ytime;
	private String goods;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus_name() {
		return status_name;
	}

	public void setStatus_name(String status_name) {
		this.status_name = status_name;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBranch_name() {
		return branch_name;
	}

	public void setBranch_name(String branch_name) {
		this.branch_name = branch_name;
	}

	public String getYtime() {
		return ytime;
	}

	public void setYtime(String ytime) {
		this.ytime = ytime;
	}

	public String getGoods() {
		return goods;
	}

	public void setGoods(String goods) {
		this.goods = goods;
	}
}
