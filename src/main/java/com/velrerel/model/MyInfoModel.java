/*
 * Profile data with one nested UserCarModel. birthday stays a string in whatever format it
 * arrives, and user_car is null until set.
 */
package com.velrerel.model;

/**
 * 个人信息
 */
public class MyInfoModel {

	private String mobile;
	private String avatar;
	private String realname;
	private String birthday;
	private String address;
	/**
	 * Held as a single object, not a list, so this model fits only one car.
	 */
	private UserCarModel user_car;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public UserCarModel getUser_car() {
		return user_car;
	}

	public void setUser_car(UserCarModel user_car) {
		this.user_car = user_car;
	}
}
