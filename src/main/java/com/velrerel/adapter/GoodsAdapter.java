/*
 * Shows ShopProductModel products in good_item rows with a name, the current price, a
 * struck-through old price and an icon loaded through Universal Image Loader. The name passes
 * through ToDBC first, which rewrites full-width characters to their half-width codes. All views
 * are refreshed from list.get(position) on each bind.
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

public class GoodsAdapter extends BaseAdapter {

	private Context context;
	public List<ShopProductModel> list;
	private LayoutInflater layoutInflater;

	private ImageLoader loader;
	private DisplayImageOptions options;

	public GoodsAdapter(Context context, List<ShopProductModel> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		// Shows product_mr while loading, for an empty URI and on failure. Images are cached in
		// memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel instead of the 4
		// of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.product_mr)
				.showImageForEmptyUri(R.drawable.product_mr).showImageOnFail(R.drawable.product_mr).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
		TextView tv_name, tv_newPrice, tv_oldPrice;
		ImageView image_icon;
	}

	// Converts full-width characters to their half-width forms
	public String ToDBC(String input) {
		// The input must not be null, since toCharArray is called on it directly.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// The open bounds cover 65281 through 65374, and subtracting 65248 maps them to 33
			// through 126; for example, 65281 becomes 33.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.good_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_newPrice = (TextView) convertView.findViewById(R.id.tv_newPrice);
			holder.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_oldPrice);
			holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.tv_name.setText(ToDBC(list.get(position).getName()));
		// setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing. It
		// is reapplied on every bind and affects the old-price text set on the next line.
		holder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.tv_newPrice.setText(list.get(position).getPrice());
		holder.tv_oldPrice.setText("￥"+list.get(position).getPrice1());

		loader.displayImage(list.get(position).getIcon(), holder.image_icon, options);
		return convertView;
	}

}
