/*
 * Groups a vehicle's string values with a nested MyInfoCarModel and a list of LoginOrderModel
 * entries, each reached through plain getters and setters. The setters store the given reference
 * as is, so a car object or list passed in stays shared with the caller, and later changes to it
 * show here.
 */
package com.velrerel.model;

import java.util.List;

public class MyCarListModel {
	private String id;//id
	private String model_id;//车型ID
	private String drivingrange;
	private String platenumber;//车牌号
	private String icon;//车icon
	private String is_default;//默认标签
	/**
	 * Kept as text like is_default, and no boolean conversion happens in this class.
	 */
	private String is_last;
	private String name;
	private MyInfoCarModel car;//车详细
	/**
	 * Null until setOrder is called, so callers that iterate it must check for null as well as for
	 * an empty list.
	 */
	private List<LoginOrderModel> order;
	
	
	
	public MyInfoCarModel getCar() {
		return car;
	}
	public void setCar(MyInfoCarModel car) {
		this.car = car;
	}
	public List<LoginOrderModel> getOrder() {
		return order;
	}
	public void setOrder(List<LoginOrderModel> order) {
		this.order = order;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}
	public String getModel_id() {
		return model_id;
	}
	
	public void setDrivingrange(String drivingrange) {
		this.drivingrange = drivingrange;
	}
	public String getDrivingrange() {
		return drivingrange;
	}
	public void setPlatenumber(String platenumber) {
		this.platenumber = platenumber;
	}
	public String getPlatenumber() {
		return platenumber;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIcon() {
		return icon;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
	public String getIs_default() {
		return is_default;
	}

	public void setIs_last(String is_last) {
		this.is_last = is_last;
	}
	public String getIs_last() {
		return is_last;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}

}
