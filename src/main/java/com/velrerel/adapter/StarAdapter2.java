/*
 * Subclass that only swaps the row layout to star_item4; all binding stays in StarAdapter.
 */
package com.velrerel.adapter;

import android.content.Context;

import com.velrerel.R;

import java.util.List;

/**
 * 商品评价的小号星星，规则同 StarAdapter
 *
 */
public class StarAdapter2 extends StarAdapter {

	public StarAdapter2(Context context, List<Boolean> list) {
		super(context, list, R.layout.star_item4);
	}
}
