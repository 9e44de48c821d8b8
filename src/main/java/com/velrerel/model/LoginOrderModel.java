/*
 * Serializable service record row. createtime is an unparsed string, so sorting or formatting by
 * time needs a parse first.
 */
package com.velrerel.model;

import java.io.Serializable;

/**
 * 车辆服务记录
 */
public class LoginOrderModel implements Serializable {

	private String name;
	private String service_name;
	private String createtime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
