/*
 * Feeds a ListView with plain strings. Each row inflates source_order_list_item once, caches its
 * tv_content in a ViewHolder stored in the view's tag, and sets the text for its position on every
 * bind. list is public and read on every call, so edits to it appear after notifyDataSetChanged.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerel.R;

import java.util.List;

/**
 * 确认订单费用明细弹出列表适配器
 *
 */
public class SourceOrderListAdapter extends BaseAdapter {
	public List<String> list;
	private LayoutInflater layoutInflater;

	public SourceOrderListAdapter(Context context, List<String> list) {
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
			// attachToRoot is false because the list view adds the row itself; parent is passed
			// only so the item's layout params take effect.
			convertView = layoutInflater.inflate(R.layout.source_order_list_item, parent, false);
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_content.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView tv_content;
	}
}
