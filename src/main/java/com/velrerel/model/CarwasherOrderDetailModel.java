/*
 * Holds the details of one car-washer order as flat string fields, one nested washer user record
 * and a list of order goods. Each field is reached through a getter and setter that store and
 * return values unchanged. Prices, times, ids and status codes are all strings, so any arithmetic
 * or comparison needs parsing first. The class does not implement Serializable, so it cannot go
 * into an Intent or Bundle as a Serializable extra.
 */
package com.velrerel.model;

import java.util.List;

public class CarwasherOrderDetailModel {

	/**
	 * title, pay_type and status each have a _t form. The class stores each pair as two separate
	 * strings and derives neither from the other.
	 */
	private String id, ordersn, type, uid, uname, umobile,title,title_t,pay_type_t;
	private String car_number, carwasher_number, carwasher_point, carwasher_detailed_address, carwasher_maintenance_man, carwasher_maintenance_mobile;
	/**
	 * price, coupon_price and total_price are independent. No method computes the total from the
	 * other two, so a change to one leaves the others as they were.
	 */
	private String user_agent, price, coupon_price, status, remark, createtime, updatetime, createuser, updateuser;
	private String deleted, total_price, model_id, pay_type,moneyreward_price;
	/**
	 * Declared apart from the other strings but behaves the same: null until set.
	 */
	private String  status_t,ytime;
	/**
	 * Nested user record, null when it was never set, so callers check it before reading its
	 * fields.
	 */
	private WasherUserModel washer_user;
	
	public WasherUserModel getWasher_user() {
		return washer_user;
	}

	public void setWasher_user(WasherUserModel washer_user) {
		this.washer_user = washer_user;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_t() {
		return title_t;
	}

	public void setTitle_t(String title_t) {
		this.title_t = title_t;
	}

	public String getPay_type_t() {
		return pay_type_t;
	}

	public void setPay_type_t(String pay_type_t) {
		this.pay_type_t = pay_type_t;
	}

	public String getMoneyreward_price() {
		return moneyreward_price;
	}

	public void setMoneyreward_price(String moneyreward_price) {
		this.moneyreward_price = moneyreward_price;
	}

	public String getYtime() {
		return ytime;
	}

	public void setYtime(String ytime) {
		this.ytime = ytime;
	}

	public String getStatus_t() {
		return status_t;
	}

	public void setStatus_t(String status_t) {
		this.status_t = status_t;
	}

	/**
	 * Declared between methods but, like every field, null until setOrder_goods runs. The setter
	 * keeps the caller's list reference, so later edits to that list show here.
	 */
	private List<CarwasherOrderGoods> order_goods;
	
	public List<CarwasherOrderGoods> getOrder_goods() {
		return order_goods;
	}

	public void setOrder_goods(List<CarwasherOrderGoods> order_goods) {
		this.order_goods = order_goods;
	}

	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setOrdersn(String ordersn) {
		this.ordersn = ordersn;
	}
	public String getOrdersn() {
		return ordersn;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUid() {
		return uid;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUname() {
		return uname;
	}
	public void setUmobile(String umobile) {
		this.umobile = umobile;
	}
	public String getUmobile() {
		return umobile;
	}
	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}
	public String getModel_id() {
		return model_id;
	}
	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}
	public String getCar_number() {
		return car_number;
	}
	public void setCarwasher_number(String carwasher_number) {
		this.carwasher_number = carwasher_number;
	}
	public String getCarwasher_number() {
		return carwasher_number;
	}
	public void setCarwasher_point(String carwasher_point) {
		this.carwasher_point = carwasher_point;
	}
	public String getCarwasher_point() {
		return carwasher_point;
	}
	public void setCarwasher_detailed_address(String carwasher_detailed_address) {
		this.carwasher_detailed_address = carwasher_detailed_address;
	}
	public String getCarwasher_detailed_address() {
		return carwasher_detailed_address;
	}
	public void setCarwasher_maintenance_man(String carwasher_maintenance_man) {
		this.carwasher_maintenance_man = carwasher_maintenance_man;
	}
	public String getCarwasher_maintenance_man() {
		return carwasher_maintenance_man;
	}
	public void setCarwasher_maintenance_mobile(String carwasher_maintenance_mobile) {
		this.carwasher_maintenance_mobile = carwasher_maintenance_mobile;
	}
	public String getCarwasher_maintenance_mobile() {
		return carwasher_maintenance_mobile;
	}
	public void setUser_agent(String user_agent) {
		this.user_agent = user_agent;
	}
	public String getUser_agent() {
		return user_agent;
	}
	public void setCoupon_price(String coupon_price) {
		this.coupon_price = coupon_price;
	}
	public String getCoupon_price() {
		return coupon_price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getPay_type() {
		return pay_type;
	}
	/**
	 * Accepts any string, including null or a value outside the known codes; no validation happens
	 * here.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRemark() {
		return remark;
	}
	/**
	 * Creation and update times are kept as raw strings in whatever format the source used, with
	 * no parsing or time zone handling here.
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}
	public String getCreateuser() {
		return createuser;
	}
	public void setUpdateuser(String updateuser) {
		this.updateuser = updateuser;
	}
	public String getUpdateuser() {
		return updateuser;
	}
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
	public String getDeleted() {
		return deleted;
	}
	/**
	 * Like the other prices, kept exactly as given, with no rounding or format check.
	 */
	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
	public String getTotal_price() {
		return total_price;
	}
}
