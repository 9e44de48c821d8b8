/*
 * Shows FenLeiModel names in guzhang_item rows, each with an icon driven by a parallel list of
 * Boolean flags, one per position. The adapter itself never sets a flag to true. Callers flip
 * entries through getSelected or the public field and then call notifyDataSetChanged. getView then
 * picks xzk2 for true and xzk1 for false.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.FenLeiModel;

import java.util.ArrayList;
import java.util.List;

public class DaiXiFanKuiAdapter extends BaseAdapter {

	private Context context;
	public List<FenLeiModel> list;
	private LayoutInflater layoutInflater;
	private boolean isList;

	public List<Boolean> isSelected;// 是否选择集合

	public DaiXiFanKuiAdapter(Context context, List<FenLeiModel> list) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);

		this.list = list;
		initDate(list.size());
	}

	/**
	 * Replaces the flag list with len false entries. After the model list changes size, this must
	 * be called with the new size, or isSelected.get in getView throws IndexOutOfBoundsException
	 * for the extra rows.
	 */
	public void initDate(int len) {
		isSelected = new ArrayList<Boolean>();
		for (int i = 0; i < len; i++) {
			isSelected.add(false);
		}
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it show up on the next
	 * bind.
	 */
	public List<Boolean> getSelected() {
		return isSelected;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public TextView tv_name;
		public ImageView image_icon;

		public ViewHolder(View view) {
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			image_icon = (ImageView) view.findViewById(R.id.image_icon);
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.guzhang_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FenLeiModel model = list.get(position);

		holder.tv_name.setText(model.getName());
		boolean is = isSelected.get(position);
		if (is) {
			holder.image_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.xzk2));
		}else {
			holder.image_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.xzk1));
		}
		return convertView;
	}

}
