/*
 * Shows a grid of picked image files plus an add cell and routes taps to the PicListener it was
 * given. A path of "" marks the add cell, which shows image_add and calls takePhone. Any other
 * path loads the local file, and its delete button reports the row position to deletePhoto. Views
 * are recycled between both kinds, so each branch resets what the other sets.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrerel.R;
import com.velrerel.interfaces.PicListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 上传图片适配器。list 是本地图片路径，末尾的 "" 是"添加"格子（满 8 张时界面把它去掉）。
 * 点"添加"调 takePhone，点图片右上角删除调 deletePhoto。
 *
 */
public class UploadImageAdapter extends BaseAdapter {
	public List<String> list;
	private LayoutInflater layoutInflater;
	private PicListener picListener;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public UploadImageAdapter(Context context, List<String> list, PicListener picListener) {
		this.list = list;
		this.picListener = picListener;
		layoutInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		// Unlike the other adapters' options, this set has no disk cache and no empty-URI image;
		// the sources are local files.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.product_mr)
				.showImageOnFail(R.drawable.product_mr).cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.image_item, parent, false);
			holder = new ViewHolder();
			holder.image_pic = (ImageView) convertView.findViewById(R.id.image_pic);
			holder.image_delete = (ImageView) convertView.findViewById(R.id.image_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = list.get(position);
		// path must not be null, because equals is called on it.
		if (path.equals("")) {
			// 添加格子：没有删除按钮，点了去拍照或选图
			loader.cancelDisplayTask(holder.image_pic);
			holder.image_pic.setImageResource(R.drawable.image_add);
			holder.image_delete.setVisibility(View.GONE);
			holder.image_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					picListener.takePhone();
				}
			});
		} else {
			loader.displayImage("file://" + path, holder.image_pic, options);
			holder.image_delete.setVisibility(View.VISIBLE);
			// Clears a takePhone listener this view may still hold from an earlier add-cell bind.
			holder.image_pic.setOnClickListener(null);
			holder.image_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured when the row is bound, so after a deletion the grid
					// must be rebound for the captured indexes to match the list again.
					picListener.deletePhoto(position);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image_pic, image_delete;
	}
}
