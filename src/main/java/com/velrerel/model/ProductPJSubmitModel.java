/*
 * Review submission for one order: order_id plus one GoodsModel per reviewed item, with the list
 * stored by reference.
 */
package com.velrerel.model;

import java.util.List;

/**
 * 商品评价提交
 */
public class ProductPJSubmitModel {

	private String order_id;
	private List<GoodsModel> goods;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public List<GoodsModel> getGoods() {
		return goods;
	}

	public void setGoods(List<GoodsModel> goods) {
		this.goods = goods;
	}
}
