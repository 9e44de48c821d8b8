/*
 * Shows selectable review tags as text cells whose highlight comes from a Boolean list kept
 * parallel to list. The constructor fills that list with false, one per tag, and getView passes
 * each flag to XuanXiangeAdapter.showSelected to style the cell. Toggling flags is left to the
 * caller.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.FenLeiModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 洗车师傅评价标签适配器（多选）。选中状态放在与 list 平行的 isSelected 里，由界面的点击切换。
 *
 */
public class SFPingJiaAdapter extends BaseAdapter {
	private Context context;
	public List<FenLeiModel> list;
	/**
	 * Must stay the same length as list. It is sized once in the constructor, so adding tags later
	 * without adding flags makes getView throw.
	 */
	public List<Boolean> isSelected;
	private LayoutInflater layoutInflater;

	public SFPingJiaAdapter(Context context, List<FenLeiModel> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		isSelected = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.add(false);
		}
	}

	public List<Boolean> getSelected() {
		return isSelected;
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
			convertView = layoutInflater.inflate(R.layout.sf_pingjia_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		// Re-applied on every bind, so a recycled cell shows this position's state; the caller
		// must call notifyDataSetChanged after flipping a flag.
		XuanXiangeAdapter.showSelected(context, holder.tv_name, isSelected.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
