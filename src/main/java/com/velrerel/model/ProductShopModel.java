/*
 * One type serves both the product detail and the order-confirmation lines, so it carries detail
 * fields, comments and a purchase quantity. Being Serializable, a list of these can go into an
 * Intent extra, and the nested comments serialize because PingJiaModel is Serializable.
 */
package com.velrerel.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情，也作确认订单的商品行：images以逗号分隔，shuliang为购买数量
 */
public class ProductShopModel implements Serializable {

	private String id;
	private String accessorie_id;
	private String name;
	private String icon;
	/**
	 * Comma-separated images: "a.jpg,b.jpg" splits into two entries, while an empty string splits
	 * into one empty entry.
	 */
	private String images;
	private String details;
	private String price;
	private String price1;
	private String commentnum;
	private List<PingJiaModel> comments;
	/** 件数：详情里由后台给出；购物车结算的商品行不带，按一件计 */
	private String nums = "1";
	/**
	 * Separate from nums and with no default, so it is null until set.
	 */
	private String shuliang;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccessorie_id() {
		return accessorie_id;
	}

	public void setAccessorie_id(String accessorie_id) {
		this.accessorie_id = accessorie_id;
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

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice1() {
		return price1;
	}

	public void setPrice1(String price1) {
		this.price1 = price1;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	public List<PingJiaModel> getComments() {
		return comments;
	}

	public void setComments(List<PingJiaModel> comments) {
		this.comments = comments;
	}

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}

	public String getShuliang() {
		return shuliang;
	}

	public void setShuliang(String shuliang) {
		this.shuliang = shuliang;
	}
}
