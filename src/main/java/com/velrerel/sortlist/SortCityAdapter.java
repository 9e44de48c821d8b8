/*
 * Feeds a city ListView from SortModel rows: a row whose sortLetters is exactly "*" becomes a grid
 * of hot cities built from hotData, and every other row shows a city name under letter headers. A
 * tap on a hot city passes the matching AreaModel to selectInterface. Because rows are recycled,
 * both branches of getView set the visibility of tv_catalog, tv_name and line_hot, so a reused
 * view never keeps another row's layout.
 */
package com.velrerel.sortlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.interfaces.SelectCityInterface;
import com.velrerel.model.AreaModel;
import com.velrerel.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表：sortLetters为"*"的一项显示热门城市格子（点选回调selectInterface），其余按字母分组显示城市名
 */
public class SortCityAdapter extends BaseAdapter {
	private Context context;
	private List<SortModel> list;
	private List<AreaModel> hotData;
	private SelectCityInterface selectInterface;
	private LayoutInflater layoutInflater;

	public SortCityAdapter(Context context, List<SortModel> list, List<AreaModel> hotData,
			SelectCityInterface selectInterface) {
		this.context = context;
		this.list = list;
		this.hotData = hotData;
		this.selectInterface = selectInterface;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.sortlist_city_item, parent, false);
			holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.line_hot = (LinearLayout) convertView.findViewById(R.id.line_hot);
			holder.gv_hot = (MyGridView) convertView.findViewById(R.id.gv_hot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = list.get(position);
		// Under PinyinComparator ordering this row comes ahead of all letters, since '*' precedes
		// 'A' and is not treated like "#".
		if (model.getSortLetters().equals("*")) {
			// 热门城市；没有热门城市时这一项不显示内容
			holder.tv_catalog.setVisibility(View.GONE);
			holder.tv_name.setVisibility(View.GONE);
			holder.line_hot.setVisibility(hotData != null && hotData.size() > 0 ? View.VISIBLE : View.GONE);
			if (hotData != null) {
				List<String> names = new ArrayList<String>();
				for (AreaModel area : hotData) {
					names.add(area.getName());
				}
				// A new grid adapter and listener are built on every getView call for this row;
				// names is filled in hotData order, so grid position i maps straight to
				// hotData.get(i).
				holder.gv_hot.setAdapter(new ArrayAdapter<String>(context, R.layout.tag_item, R.id.tv_tag, names));
				holder.gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						selectInterface.select(hotData.get(position));
					}
				});
			}
			return convertView;
		}
		holder.line_hot.setVisibility(View.GONE);
		holder.tv_name.setVisibility(View.VISIBLE);
		// 该字母的第一项显示分组字母
		int section = getSectionForPosition(position);
		// Only the first row of each uppercased letter shows the header; e.g. rows "c", "C", "d"
		// get headers at rows 0 and 2.
		if (position == getPositionForSection(section)) {
			holder.tv_catalog.setVisibility(View.VISIBLE);
			holder.tv_catalog.setText(String.valueOf((char) section));
		} else {
			holder.tv_catalog.setVisibility(View.GONE);
		}
		holder.tv_name.setText(model.getName());
		return convertView;
	}

	/** 某一项的分组字母（大写首字母） */
	private int getSectionForPosition(int position) {
		// For the "*" row this is 42, which never matches a letter section.
		return Character.toUpperCase(list.get(position).getSortLetters().charAt(0));
	}

	/** 分组字母第一次出现的位置，没有则-1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		// The scan is linear from the top on every call.
		return -1;
	}

	class ViewHolder {
		TextView tv_catalog, tv_name;
		LinearLayout line_hot;
		MyGridView gv_hot;
	}
}
