/*
 * Binds ShopProductModel items into tehui_item rows. The shared ImageLoader loads each icon
 * asynchronously using one options set built in the constructor. Name and price are shown as text,
 * and the second price is drawn struck through. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.ShopProductModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页特惠商品适配器
 *
 */
public class TeHuiAdapter extends BaseAdapter {
	public List<ShopProductModel> list;
	private LayoutInflater layoutInflater;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public TeHuiAdapter(Context context, List<ShopProductModel> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		// Loading, an empty URI and a failure all show product_mr. Images are cached in memory and
		// on disk, and RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory.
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
			convertView = layoutInflater.inflate(R.layout.tehui_item, parent, false);
			holder = new ViewHolder();
			holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_oldPrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopProductModel model = list.get(position);
		// On a recycled ImageView, displayImage replaces the earlier task for that view, so fast
		// scrolling does not paint a stale icon into this row.
		loader.displayImage(model.getIcon(), holder.image_icon, options);
		holder.tv_name.setText(model.getName());
		holder.tv_price.setText("￥" + model.getPrice());
		// 原价加删除线
		holder.tv_oldPrice.setText("￥" + model.getPrice1());
		// setFlags replaces the whole flag set rather than adding to it, so anti-aliasing is
		// listed again beside strike-through. The flags stay on the recycled view.
		holder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		return convertView;
	}

	class ViewHolder {
		ImageView image_icon;
		TextView tv_name, tv_price, tv_oldPrice;
	}
}
