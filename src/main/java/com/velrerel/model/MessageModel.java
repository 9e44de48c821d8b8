/*
 * Holds one record of five string values, each with a getter and setter. Nothing is validated or
 * converted, so every value stays null until its setter runs, and any numeric use of count needs
 * parsing by the caller.
 */
package com.velrerel.model;

public class MessageModel {
	private String category_num;
	private String count;
	private String abstracts;
	private String icon;
	private String name;

	public void setCategory_num(String category_num) {
		this.category_num = category_num;
	}
	public String getCategory_num() {
		return category_num;
	}

	public void setCount(String count) {
		this.count = count;
	}
	public String getCount() {
		return count;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}
	public String getAbstracts() {
		return abstracts;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIcon() {
		return icon;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}

}
