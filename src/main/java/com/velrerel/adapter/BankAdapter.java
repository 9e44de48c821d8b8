/*
 * Feeds a list view one text row per bank, showing each model's name. New rows are inflated once
 * and recycled through a holder stored as the view's tag.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.BankModel;

import java.util.List;

/**
 * 银行列表适配器
 *
 */
public class BankAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so the caller's edits show after notifyDataSetChanged; it
	 * must not be null because getCount reads its size.
	 */
	public List<BankModel> list;
	private LayoutInflater layoutInflater;

	public BankAdapter(Context context, List<BankModel> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bank, so callers read the model from list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups happen only for new rows; recycled rows take their holder
		// back from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.bank_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
