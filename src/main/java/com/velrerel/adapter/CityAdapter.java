/*
 * Shows one name per row for a province, city or district list. It uses the list it was given as
 * is and exposes that same list through getCityList.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.CityModel;

import java.util.List;

/**
 * 省、市、区列表适配器
 *
 */
public class CityAdapter extends BaseAdapter {
	public List<CityModel> cityList;
	private LayoutInflater layoutInflater;

	public CityAdapter(Context context, List<CityModel> cityList) {
		this.cityList = cityList;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the live list, not a copy, so callers can change entries and then call
	 * notifyDataSetChanged.
	 */
	public List<CityModel> getCityList() {
		return cityList;
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position; the selected model is read through getCityList().get(position).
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
			convertView = layoutInflater.inflate(R.layout.city_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A change in cityList's size must be followed by notifyDataSetChanged, or this index can
		// run past the end.
		holder.tv_name.setText(cityList.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
