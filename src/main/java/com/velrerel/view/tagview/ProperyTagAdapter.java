package com.velrerel.view.tagview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerel.R;

import java.util.List;

/**
 * 属性标签（FlowTagLayout用）
 */
public class ProperyTagAdapter extends BaseAdapter {
	private List<TagInfo> list;
	private LayoutInflater layoutInflater;

	public ProperyTagAdapter(Context context, List<TagInfo> list) {
		this.list = list;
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
			convertView = layoutInflater.inflate(R.layout.tag_item, parent, false);
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TagInfo info = list.get(position);
		holder.tv_tag.setText(info.getText());
		convertView.setSelected(info.isSelect());
		return convertView;
	}

	class ViewHolder {
		TextView tv_tag;
	}
}
