/*
 * Holds the profile of one washer: real name, avatar, mobile, score and order count, each a string
 * with plain accessors.
 */
package com.velrerel.model;

/**
 * 洗车师傅
 */
public class WasherUserModel {

	private String realname;
	private String avatar;
	private String mobile;
	/**
	 * Score and order_count are text, so sorting or averaging them needs parsing, and the caller
	 * must handle null or non-numeric values.
	 */
	private String score;
	private String order_count;

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getOrder_count() {
		return order_count;
	}

	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}
}
