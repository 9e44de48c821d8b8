/*
 * Fills a grid with plate province abbreviations, one text cell per entry showing the model's
 * name. Cells are recycled through a tag-stored holder.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.ProductTypeModel;

import java.util.List;

/**
 * 车牌省份简称适配器（格子）
 *
 */
public class ChePaiAdapter extends BaseAdapter {
	/**
	 * Held by reference; changes to it or replacing it show only after notifyDataSetChanged.
	 */
	public List<ProductTypeModel> list;
	private LayoutInflater layoutInflater;

	public ChePaiAdapter(Context context, List<ProductTypeModel> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the position, so click handlers must look the entry up in list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.chepai_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Setting the text on every bind overwrites whatever a recycled cell showed before.
		holder.tv_name.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
