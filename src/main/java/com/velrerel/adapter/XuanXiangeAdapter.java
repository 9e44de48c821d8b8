/*
 * Lists BranchTagModel tags in shop_xuanxiang_item rows and paints each one as selected or not
 * from isSelected, a Boolean list kept index-for-index with list. Callers flip entries through
 * getSelected and then rebind. showSelected turns a flag into a background and text colour.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.BranchTagModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店评价标签适配器。选中状态放在与 list 平行的列表里，由界面的点击改写（评价页多选，评价列表页单选）。
 *
 */
public class XuanXiangeAdapter extends BaseAdapter {
	private Context context;
	public List<BranchTagModel> list;
	private List<Boolean> isSelected;
	private LayoutInflater layoutInflater;
	/**
	 * 评价列表页传 true：标签后显示条数，并默认选中第一项"全部"（tag_num 为 -1，不显示条数）
	 */
	private boolean isShowNum;

	public XuanXiangeAdapter(Context context, List<BranchTagModel> list, boolean isShowNum) {
		this.context = context;
		this.list = list;
		this.isShowNum = isShowNum;
		layoutInflater = LayoutInflater.from(context);
		// Sized once from list here. getView reads isSelected.get(position), so every list index
		// needs an entry. With isShowNum false, nothing starts selected.
		isSelected = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.add(isShowNum && i == 0);
		}
	}

	public List<Boolean> getSelected() {
		// Returns the live list, not a copy, so caller edits change the next bind.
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
			convertView = layoutInflater.inflate(R.layout.shop_xuanxiang_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BranchTagModel model = list.get(position);
		// A tag named "A" with tag_num 5 shows "A(5)"; a tag_num of -1 shows just the name.
		if (isShowNum && model.getTag_num() >= 0) {
			holder.tv_name.setText(model.getName() + "(" + model.getTag_num() + ")");
		} else {
			holder.tv_name.setText(model.getName());
		}
		showSelected(context, holder.tv_name, isSelected.get(position));
		return convertView;
	}

	/**
	 * 选中的标签用 hui2 底色和深色字，未选中用 hui 底色和灰字；两种都要设，行会被复用
	 */
	static void showSelected(Context context, TextView tv, boolean selected) {
		tv.setBackground(context.getResources().getDrawable(selected ? R.drawable.border_line_color_hui2 : R.drawable.border_line_color_hui));
		tv.setTextColor(context.getResources().getColor(selected ? R.color.dark : R.color.default_gray));
	}

	class ViewHolder {
		TextView tv_name;
	}
}
