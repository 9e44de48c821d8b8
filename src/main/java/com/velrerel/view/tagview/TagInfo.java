/*
 * Holds a tag's text, which is fixed once constructed and has no setter, and a selected flag that
 * can be changed later.
 */
package com.velrerel.view.tagview;

/**
 * 一个标签：文字和是否选中
 */
public class TagInfo {
	private boolean select;
	private String text;

	public TagInfo(boolean select, String text) {
		this.select = select;
		this.text = text;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getText() {
		return text;
	}
}
