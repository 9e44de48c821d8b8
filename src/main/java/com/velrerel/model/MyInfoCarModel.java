/*
 * Holds a vehicle's descriptive values, all as strings, behind getters and setters. It implements
 * Serializable so instances can be written with Java object serialization. No serialVersionUID is
 * declared, so Java derives one from the class shape, and adding or removing fields changes it.
 */
package com.velrerel.model;

import java.io.Serializable;

public class MyInfoCarModel implements Serializable{
	private String mileage;//行驶里程
	private String carNo;//车牌
	private String frame_number;//车架号
	private String enginnumber;//发动机号
	/**
	 * The date values are kept as unparsed text, and nothing here checks their format, so
	 * comparing or ordering them needs parsing by the caller.
	 */
	private String registertime;//上次年检时间
	private String limited_time;//截至年籍时间
	private String expiretime;//截至保险时间
	
	

	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	
	public String getCarNo() {
		return carNo;
	}
	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getFrame_number() {
		return frame_number;
	}
	public void setFrame_number(String frame_number) {
		this.frame_number = frame_number;
	}
	public String getEnginnumber() {
		return enginnumber;
	}
	public void setEnginnumber(String enginnumber) {
		this.enginnumber = enginnumber;
	}
	public String getRegistertime() {
		return registertime;
	}
	public void setRegistertime(String registertime) {
		this.registertime = registertime;
	}
	public String getLimited_time() {
		return limited_time;
	}
	public void setLimited_time(String limited_time) {
		this.limited_time = limited_time;
	}
	public String getExpiretime() {
		return expiretime;
	}
	public void setExpiretime(String expiretime) {
		this.expiretime = expiretime;
	}

}
