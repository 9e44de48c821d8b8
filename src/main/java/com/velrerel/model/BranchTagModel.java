/*
 * Review tag for a branch. Unlike most models here, its id and tag_num are ints, so they hold
 * numbers rather than raw text.
 */
package com.velrerel.model;

/**
 * 门店评价标签
 */
public class BranchTagModel {

	private int id;
	private String name;
	private int tag_num;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTag_num() {
		return tag_num;
	}

	public void setTag_num(int tag_num) {
		this.tag_num = tag_num;
	}
}
