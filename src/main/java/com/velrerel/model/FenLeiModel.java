/*
 * A category holding a list of ProductTypeModel children, with categorys null until it is set. The
 * same id and name shape also serves feedback tags.
 */
package com.velrerel.model;

import java.util.List;

/**
 * 分类/代洗反馈标签
 */
public class FenLeiModel {

	private String id;
	private String name;
	private List<ProductTypeModel> categorys;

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

	public List<ProductTypeModel> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<ProductTypeModel> categorys) {
		this.categorys = categorys;
	}
}
