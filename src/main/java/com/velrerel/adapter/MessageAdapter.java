/*
 * Lists message categories with an icon, name, summary and an unread badge. Icons load
 * asynchronously through the shared image loader, using one option set with a placeholder for
 * loading, empty and failed images. The badge is shown or hidden on every bind, so recycled rows
 * never keep another category's count.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.MessageModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息分类适配器
 *
 */
public class MessageAdapter extends BaseAdapter {
	public List<MessageModel> list;
	private LayoutInflater layoutInflater;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public MessageAdapter(Context context, List<MessageModel> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		// The same placeholder is used in all three states, with memory and disk caching, and
		// RGB_565 to reduce the memory used by decoded icons.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.product_mr)
				.showImageForEmptyUri(R.drawable.product_mr).showImageOnFail(R.drawable.product_mr).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
			convertView = layoutInflater.inflate(R.layout.message_item, parent, false);
			holder = new ViewHolder();
			holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageModel model = list.get(position);
		loader.displayImage(model.getIcon(), holder.image_icon, options);
		holder.tv_name.setText(model.getName());
		holder.tv_msg.setText(model.getAbstracts());
		// 未读数为空或 "0" 时不显示角标
		if (model.getCount() != null && !model.getCount().equals("") && !model.getCount().equals("0")) {
			holder.tv_count.setVisibility(View.VISIBLE);
			// The count text is shown as given, so "120" appears in full.
			holder.tv_count.setText(model.getCount());
		} else {
			// GONE rather than INVISIBLE, so the hidden badge frees its space.
			holder.tv_count.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image_icon;
		TextView tv_name, tv_msg, tv_count;
	}
}
