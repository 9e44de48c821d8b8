/*
 * Reuses CarwasherOrderAdapter unchanged, passing the context and order list straight to its
 * constructor.
 */
package com.velrerel.adapter;

import android.content.Context;

import com.velrerel.model.CarwasherOrderModel;

import java.util.List;

/**
 * 异常订单适配器：两种洗车订单混在一起，行与洗车订单列表相同（带类型标签）
 *
 */
public class YiChangOrderAdapter extends CarwasherOrderAdapter {

	public YiChangOrderAdapter(Context context, List<CarwasherOrderModel> list) {
		super(context, list);
	}
}
