/*
 * Holds what a login returns: user ids and names, mobile, avatar, address id, a sid, a source type
 * with its image and name, and nested car, user car, address, car-model and order-list objects.
 * The scalars are Strings and the nested values are stored and returned by reference. Each is null
 * until set, so a caller must check before reading into car, user_car, address, model or order.
 */
package com.velrerel.model;

import java.util.List;

/**
 * Description: <br>
 * 登录<br>
 * 
 */
public class LoginModel {

	private String uid;
	private String username;
	private String realname;
	private String umobile;
	/**
	 * sourcetype, sourcetype_img and sourcetype_name are three independent fields. Setting the
	 * type does not update its image or its name.
	 */
	private String sourcetype;
	private String sourcetype_img;

	private String sourcetype_name;

	public String getSourcetype_img() {
		return sourcetype_img;
	}

	public void setSourcetype_img(String sourcetype_img) {
		this.sourcetype_img = sourcetype_img;
	}

	public String getSourcetype_name() {
		return sourcetype_name;
	}

	public void setSourcetype_name(String sourcetype_name) {
		this.sourcetype_name = sourcetype_name;
	}

	public List<LoginOrderModel> getOrder() {
		return order;
	}

	public void setOrder(List<LoginOrderModel> order) {
		this.order = order;
	}

	public MyInfoCarModel getCar() {
		return car;
	}

	public void setCar(MyInfoCarModel car) {
		this.car = car;
	}

	public UserCarModel getUser_car() {
		return user_car;
	}

	public void setUser_car(UserCarModel user_car) {
		this.user_car = user_car;
	}

	public MyAddressModel getAddress() {
		return address;
	}

	public void setAddress(MyAddressModel address) {
		this.address = address;
	}

	private String avatar;
	private String address_id;
	/**
	 * sid is stored and returned as given. Nothing here checks it or clears it.
	 */
	private String sid;
	/**
	 * car (MyInfoCarModel) and user_car (UserCarModel) are distinct fields of different types.
	 * Filling one leaves the other null.
	 */
	private MyInfoCarModel car;
	private UserCarModel user_car;
	private List<LoginOrderModel> order;
	private MyAddressModel address;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getUmobile() {
		return umobile;
	}

	public void setUmobile(String umobile) {
		this.umobile = umobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSourcetype() {
		return sourcetype;
	}

	public void setSourcetype(String sourcetype) {
		this.sourcetype = sourcetype;
	}

	public CarTypeModel getModel() {
		return model;
	}

	public void setModel(CarTypeModel model) {
		this.model = model;
	}

	/**
	 * model is the only field declared at the end of the class, and it is read and written through
	 * plain accessors like the others.
	 */
	private CarTypeModel model;

}
