/*
 * Feeds a ListView with SortModel rows showing a name and an icon loaded through Universal Image
 * Loader, with a letter header above the first row of each letter group. The grouping assumes rows
 * with the same first letter sit together, as PinyinComparator ordering gives; otherwise a letter
 * could get more than one header.
 */
package com.velrerel.sortlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 品牌列表：每个字母的第一项上面显示字母分组
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModel> list;
	private LayoutInflater layoutInflater;
	private ImageLoader loader; // 图片加载
	private DisplayImageOptions options;

	public SortAdapter(Context context, List<SortModel> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		// One placeholder covers loading, an empty URI and a failed load; images are cached in
		// memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.product_mr)
				.showImageForEmptyUri(R.drawable.product_mr)
				.showImageOnFail(R.drawable.product_mr).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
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
			convertView = layoutInflater.inflate(R.layout.sortlist_item, parent, false);
			holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = list.get(position);
		// 该字母的第一项显示分组字母
		int section = getSectionForPosition(position);
		// Only the first row whose uppercased first letter matches gets the header; e.g. rows "a",
		// "B", "b" show headers at rows 0 and 1 only. Each check scans from the top, so the cost
		// grows with the list.
		if (position == getPositionForSection(section)) {
			holder.tv_catalog.setVisibility(View.VISIBLE);
			holder.tv_catalog.setText(String.valueOf((char) section));
		} else {
			holder.tv_catalog.setVisibility(View.GONE);
		}
		holder.tv_name.setText(model.getName());
		loader.displayImage(model.getIcon(), holder.image_icon, options);
		return convertView;
	}

	/** 某一项的分组字母（大写首字母） */
	private int getSectionForPosition(int position) {
		// Returns the uppercased first character as an int, so "b" and "B" share section 66; every
		// sortLetters must be non-null and non-empty.
		return Character.toUpperCase(list.get(position).getSortLetters().charAt(0));
	}

	/** 分组字母第一次出现的位置，没有则-1 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		// Callers must check for this -1 before using the result as a row position.
		return -1;
	}

	class ViewHolder {
		TextView tv_catalog, tv_name;
		ImageView image_icon;
	}
}
