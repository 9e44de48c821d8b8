/*
 * Describes one selectable wash option with id, title, element, price, time and cmd strings.
 * Implementing Serializable lets a chosen option travel whole inside an Intent or Bundle.
 */
package com.velrerel.model;

import java.io.Serializable;

/**
 * 洗车档位/赏金：time为时长，cmd为发给洗车机的指令
 */
public class XiCheSegmentModel implements Serializable {

	private String id;
	private String title;
	private String element;
	private String price;
	private String time;
	/**
	 * Kept as opaque text and returned exactly as set; nothing here parses, checks or encodes it.
	 */
	private String cmd;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
}
