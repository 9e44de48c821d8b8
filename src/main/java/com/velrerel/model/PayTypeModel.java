/*
 * Payment option with a display icon and a notify_url from the server; nothing here validates that
 * URL.
 */
package com.velrerel.model;

/**
 * 支付方式
 */
public class PayTypeModel {

	private String id;
	private String name;
	private String icon;
	private String notify_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
}
