/*
 * Shows JiFenLogModel records as plain text rows, one per entry, with no images or click handling.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.JiFenLogModel;

import java.util.List;

/**
 * 积分记录Adapter
 * 
 */
public class JiFenLogAdapter extends BaseAdapter {
	public List<JiFenLogModel> list;
	private Context context;
	private LayoutInflater layoutInflater;

	public JiFenLogAdapter(Context context, List<JiFenLogModel> list) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows inflate their layout and cache their view lookups in a holder; recycled rows
		// reuse the holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.jifen_log_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_addtime = (TextView) convertView.findViewById(R.id.tv_addtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		JiFenLogModel model = list.get(position);
		// The title shows getInsurername, the amount shows getUsed and the time shows
		// getCreate_date. All three are set on every bind so recycled rows never show stale text.
		holder.tv_title.setText(model.getInsurername());
		holder.tv_num.setText(model.getUsed());
		holder.tv_addtime.setText(model.getCreate_date());
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_num, tv_addtime;
	}
}
