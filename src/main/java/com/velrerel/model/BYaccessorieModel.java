/*
 * Holds one accessory entry of a maintenance package as plain string fields plus a nested list of
 * goods, with a getter and setter for each field and no logic between them. Every numeric value,
 * prices and counts included, is kept as a string, so callers parse it themselves. The class is
 * Serializable, so an instance can travel in an Intent or Bundle as long as every BYGoodsModel in
 * the list is serializable too.
 */
package com.velrerel.model;

import java.io.Serializable;
import java.util.List;

public class BYaccessorieModel implements Serializable{
	/**
	 * Fixed at 1, so the runtime does not derive a version from the class shape; changing it makes
	 * streams written with the old value fail to read.
	 */
	private static final long serialVersionUID = 1L;
	private String is_sum;
	private String price;
	/**
	 * price and price1 are two separate strings, and nothing in this class relates one to the
	 * other.
	 */
	private String price1;
	
	/**
	 * Both project prices start as "0.0", so their getters return that string rather than null
	 * until set; every other field stays null until its setter runs.
	 */
	private String maintenance_project_price = "0.0";
	private String maintenance_project_price1 = "0.0";
	private String is_cont;
	private String maintenance_package_id;
	private String maintenance_project_id;
	
	private String accessorie_id;
	private String accessorie_nums;
	private String disabled;
	
	private String maintenance_project_name;
	private String maintenance_project_icon;
	
	/**
	 * The setter stores the list reference it is given and the getter returns that same reference,
	 * so changes to that list show through this object.
	 */
	private List<BYGoodsModel> goods_detail;


	public String getIs_sum() {
		return is_sum;
	}


	public void setIs_sum(String is_sum) {
		this.is_sum = is_sum;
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


	public String getMaintenance_project_price() {
		return maintenance_project_price;
	}


	public void setMaintenance_project_price(String maintenance_project_price) {
		this.maintenance_project_price = maintenance_project_price;
	}


	public String getMaintenance_project_price1() {
		return maintenance_project_price1;
	}


	public void setMaintenance_project_price1(String maintenance_project_price1) {
		this.maintenance_project_price1 = maintenance_project_price1;
	}


	public String getIs_cont() {
		return is_cont;
	}


	public void setIs_cont(String is_cont) {
		this.is_cont = is_cont;
	}


	public String getMaintenance_package_id() {
		return maintenance_package_id;
	}


	public void setMaintenance_package_id(String maintenance_package_id) {
		this.maintenance_package_id = maintenance_package_id;
	}


	public String getMaintenance_project_id() {
		return maintenance_project_id;
	}


	public void setMaintenance_project_id(String maintenance_project_id) {
		this.maintenance_project_id = maintenance_project_id;
	}


	public String getAccessorie_id() {
		return accessorie_id;
	}


	public void setAccessorie_id(String accessorie_id) {
		this.accessorie_id = accessorie_id;
	}


	public String getAccessorie_nums() {
		return accessorie_nums;
	}


	public void setAccessorie_nums(String accessorie_nums) {
		this.accessorie_nums = accessorie_nums;
	}


	public String getDisabled() {
		return disabled;
	}


	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}


	public String getMaintenance_project_name() {
		return maintenance_project_name;
	}


	public void setMaintenance_project_name(String maintenance_project_name) {
		this.maintenance_project_name = maintenance_project_name;
	}


	public String getMaintenance_project_icon() {
		return maintenance_project_icon;
	}


	public void setMaintenance_project_icon(String maintenance_project_icon) {
		this.maintenance_project_icon = maintenance_project_icon;
	}

	public List<BYGoodsModel> getGoods_detail() {
		return goods_detail;
	}


	public void setGoods_detail(List<BYGoodsModel> goods_detail) {
		this.goods_detail = goods_detail;
	}
	

}
