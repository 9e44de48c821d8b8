/*
 * A maintenance package as the server delivers it, with its accessory list and a local selection
 * flag. Every scalar field, including prices, hours, flags and sort order, is a string, so any
 * numeric use needs a parse. Because it is Serializable, a package can go into an Intent or Bundle
 * extra, but only if the BYaccessorieModel elements are serializable too; otherwise writing it
 * throws NotSerializableException.
 */
package com.velrerel.model;

import java.io.Serializable;
import java.util.List;

/**
 * 保养套餐：hours为工时费，select为本地选中状态
 */
public class BYTaoCanModel implements Serializable {

	private String id;
	private String model_id;
	private String name;
	private String classname;
	private String desc;
	private String content;
	private String icon;
	private String icon2;
	/**
	 * is_show and deleted stay raw text; nothing here turns them into booleans.
	 */
	private String is_show;
	private String deleted;
	private String mysort;
	private String price;
	private String price1;
	/**
	 * The labour charge as text, kept apart from price and price1.
	 */
	private String hours;
	private String ttNum;
	/**
	 * Null until set; there is no empty-list default, so callers that iterate it must check first.
	 */
	private List<BYaccessorieModel> accessorie;
	/**
	 * Local flag, false by default; serialization carries it along with the server fields.
	 */
	private boolean select;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModel_id() {
		return model_id;
	}

	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon2() {
		return icon2;
	}

	public void setIcon2(String icon2) {
		this.icon2 = icon2;
	}

	public String getIs_show() {
		return is_show;
	}

	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getMysort() {
		return mysort;
	}

	public void setMysort(String mysort) {
		this.mysort = mysort;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice1() {
		return price1;
	}

	public void setPrice1(String price1) {
		this.price1 = price1;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getTtNum() {
		return ttNum;
	}

	public void setTtNum(String ttNum) {
		this.ttNum = ttNum;
	}

	public List<BYaccessorieModel> getAccessorie() {
		return accessorie;
	}

	public void setAccessorie(List<BYaccessorieModel> accessorie) {
		this.accessorie = accessorie;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
