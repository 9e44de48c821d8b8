package com.velrerel.view.slideview;

import com.velrerel.model.LoginOrderModel;
import com.velrerel.model.MyInfoCarModel;

import java.util.List;

/**
 * 我的车库列表的一行：车型数据和显示它的SlideView
 */
public class MessageItem {
	private String id, name, icon, model_id, drivingrange, platenumber, is_default, is_last;
	private List<LoginOrderModel> order;
	private MyInfoCarModel car;
	// 显示这一行的视图，getView时设置
	public SlideView slideView;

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

	public void setIs_last(String is_last) {
		this.is_last = is_last;
	}

	public void setOrder(List<LoginOrderModel> order) {
		this.order = order;
	}

	public void setCar(MyInfoCarModel car) {
		this.car = car;
	}
}
