/*
 * Describes a car type entry as string fields plus three links: a list of child entries of this
 * same class, a list of orders and one car record. Because models holds CarTypeModel items, the
 * data can nest to any depth. Serialization walks the whole tree, so LoginOrderModel and
 * MyInfoCarModel must also be serializable.
 */
package com.velrerel.model;

import java.io.Serializable;
import java.util.List;

public class CarTypeModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 车型*/
	private String id, name, brand_icon, icon, is_hot, is_default, is_last;
	private String letter;
	/**
	 * Like the flag fields above, these are strings with no format check; setters store whatever
	 * they are given, null included, and flags must be compared as text.
	 */
	private String model_id, drivingrange, platenumber;

	/**
	 * Child entries of the same type, null until set, so code walking the tree must check each
	 * level for null.
	 */
	private List<CarTypeModel> models;
	private List<LoginOrderModel> order;

	private MyInfoCarModel car;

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


	public String getModel_id() {
		return model_id;
	}

	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}

	public String getDrivingrange() {
		return drivingrange;
	}

	public void setDrivingrange(String drivingrange) {
		this.drivingrange = drivingrange;
	}

	public String getPlatenumber() {
		return platenumber;
	}

	public void setPlatenumber(String platenumber) {
		this.platenumber = platenumber;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getIs_last() {
		return is_last;
	}

	public void setIs_last(String is_last) {
		this.is_last = is_last;
	}

	public String getIs_hot() {
		return is_hot;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

	public String getBrand_icon() {
		return brand_icon;
	}

	public void setBrand_icon(String brand_icon) {
		this.brand_icon = brand_icon;
	}

	public List<CarTypeModel> getModels() {
		return models;
	}

	public void setModels(List<CarTypeModel> models) {
		this.models = models;
	}

	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
	public String getLetter() {
		return letter;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIcon() {
		return icon;
	}
	

}
