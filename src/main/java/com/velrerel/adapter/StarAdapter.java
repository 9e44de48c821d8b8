/*
 * Draws a row of rating stars from a list of booleans, one cell per entry: star_on for true,
 * star_off for false. The row layout comes from the constructor, which lets StarAdapter2 swap it.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrerel.R;

import java.util.List;

/**
 * 评分星星适配器：list 里每个 true 是一颗点亮的星，false 是灰星
 *
 */
public class StarAdapter extends BaseAdapter {
	public List<Boolean> list;
	private LayoutInflater layoutInflater;
	private int layout;

	public StarAdapter(Context context, List<Boolean> list) {
		this(context, list, R.layout.star_item3);
	}

	/**
	 * Package-private, so only classes in this package, such as StarAdapter2, can choose the
	 * layout. Any layout passed here must contain image_star.
	 */
	StarAdapter(Context context, List<Boolean> list, int layout) {
		this.list = list;
		this.layout = layout;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(layout, parent, false);
		}
		// There is no holder, so image_star is looked up on every bind. Both ternary branches set
		// a drawable, so a recycled cell never keeps its old star.
		ImageView image_star = (ImageView) convertView.findViewById(R.id.image_star);
		image_star.setImageResource(list.get(position) ? R.drawable.star_on : R.drawable.star_off);
		return convertView;
	}
}
