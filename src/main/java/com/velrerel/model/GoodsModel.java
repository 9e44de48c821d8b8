/*
 * One per-item review entry. order_goods_id ties it to a single ordered item, and score1 holds the
 * rating as text with no range limit applied here.
 */
package com.velrerel.model;

/**
 * 商品评价提交的一项
 */
public class GoodsModel {

	private String order_goods_id;
	private String score1;
	private String content;

	public String getOrder_goods_id() {
		return order_goods_id;
	}

	public void setOrder_goods_id(String order_goods_id) {
		this.order_goods_id = order_goods_id;
	}

	public String getScore1() {
		return score1;
	}

	public void setScore1(String score1) {
		this.score1 = score1;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
