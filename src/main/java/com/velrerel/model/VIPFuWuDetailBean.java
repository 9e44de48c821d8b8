/*
 * Holds the title, abstracts and desc text of one detail entry as strings with plain accessors;
 * nothing is trimmed, escaped or checked, so values come back exactly as set.
 */
package com.velrerel.model;

/**
 * VIP服务详情
 */
public class VIPFuWuDetailBean {

	private String title;
	private String abstracts;
	private String desc;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
