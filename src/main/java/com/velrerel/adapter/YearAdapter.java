/*
 * Lists CarTypeModel entries by name in date_item rows, reusing views through a ViewHolder kept in
 * each row's tag. The list is public and read on every call, so editing it and then calling
 * notifyDataSetChanged refreshes the rows.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.CarTypeModel;

import java.util.List;

/**
 * 车型排量、年款、款型列表适配器
 *
 */
public class YearAdapter extends BaseAdapter {
	public List<CarTypeModel> list;
	private LayoutInflater layoutInflater;

	public YearAdapter(Context context, List<CarTypeModel> list) {
		this.list = list;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.date_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// setText with a null name shows empty text.
		holder.tv_name.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
