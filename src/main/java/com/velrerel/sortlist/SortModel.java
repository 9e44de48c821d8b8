/*
 * One row of the letter-sorted brand or city lists: an id, a display name, an icon reference and
 * sortLetters, whose first character decides both order and grouping. Both adapters call
 * sortLetters.charAt(0), so it must be non-empty.
 */
package com.velrerel.sortlist;

/**
 * 按字母排序列表的一项：sortLetters是排序用的字母（品牌的首字母或城市的拼音），"#"排最后
 */
public class SortModel {
	private String id;
	private String name;
	private String sortLetters;
	private String icon;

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

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
