/*
 * Article card data. Every field, the counts included, is a string, so the counts display as given
 * and need a parse before any arithmetic.
 */
package com.velrerel.model;

/**
 * 发现文章：article_user_count看过数，fabulous_count赞数
 */
public class FaXianModel {

	private String id;
	private String title;
	private String abstracts;
	private String img;
	/**
	 * Link to the full article, stored as given with no URL checks.
	 */
	private String url;
	private String article_user_count;
	/**
	 * Counts are text. Adding a like would mean parsing, adding one and writing back through the
	 * setter, so "12" becomes "13".
	 */
	private String fabulous_count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getArticle_user_count() {
		return article_user_count;
	}

	public void setArticle_user_count(String article_user_count) {
		this.article_user_count = article_user_count;
	}

	public String getFabulous_count() {
		return fabulous_count;
	}

	public void setFabulous_count(String fabulous_count) {
		this.fabulous_count = fabulous_count;
	}
}
