/*
 * Shows shop categories as cells, each a name with an optional icon. Whether the icon is visible
 * is fixed for the whole adapter by the constructor flag.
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
import com.velrerel.model.ProductTypeModel;

import java.util.List;

/**
 * 商城分类格子适配器
 *
 */
public class ProductTypeAdapter extends BaseAdapter {
	public List<ProductTypeModel> list;
	private LayoutInflater layoutInflater;
	/**
	 * true 时名称上方显示分类图标（分类数据不带图片，用默认图）
	 */
	private boolean isShowIcon;

	public ProductTypeAdapter(Context context, List<ProductTypeModel> list, boolean isShowIcon) {
		this.list = list;
		this.isShowIcon = isShowIcon;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the category.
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
			convertView = layoutInflater.inflate(R.layout.producttype_item, parent, false);
			holder = new ViewHolder();
			holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// Visibility is set only when a cell is first inflated; the flag never changes, so
			// recycled cells already carry the right state. No image is ever loaded into the icon,
			// so it shows whatever the layout defines.
			holder.image_icon.setVisibility(isShowIcon ? View.VISIBLE : View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the name changes per position.
		holder.tv_name.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		ImageView image_icon;
		TextView tv_name;
	}
}
