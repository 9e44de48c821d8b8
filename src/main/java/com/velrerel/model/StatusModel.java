/*
 * Holds the state of one credit card application: a status code, sn, time1, time2 and gfurl, all
 * strings behind plain accessors, and Serializable so it can be passed whole.
 */
package com.velrerel.model;

import java.io.Serializable;

/**
 * 信用卡申请状态：0初始 1已提交 2审核申请 3审核通过 4审核不通过
 */
public class StatusModel implements Serializable {

	/**
	 * The code is a string, so checks must compare against "3" rather than the number 3; a null
	 * status means the setter was never called.
	 */
	private String status;
	private String sn;
	private String time1;
	private String time2;
	private String gfurl;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getTime1() {
		return time1;
	}

	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public String getTime2() {
		return time2;
	}

	public void setTime2(String time2) {
		this.time2 = time2;
	}

	public String getGfurl() {
		return gfurl;
	}

	public void setGfurl(String gfurl) {
		this.gfurl = gfurl;
	}
}
