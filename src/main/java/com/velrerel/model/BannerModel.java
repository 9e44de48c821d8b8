/*
 * Carousel or notice item. type and dataid stay strings, so code that branches on type must
 * compare text such as "3", not numbers.
 */
package com.velrerel.model;

/**
 * 轮播图/公告：type 1门店 2活动 3商品(dataid为详情id)，5网页(link)
 */
public class BannerModel {

	private String id;
	private String name;
	private String image;
	private String type;
	private String dataid;
	/**
	 * Stored as given, with no URL checks.
	 */
	private String link;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDataid() {
		return dataid;
	}

	public void setDataid(String dataid) {
		this.dataid = dataid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
