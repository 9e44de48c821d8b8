/*
 * Binds TypeModel entries to home-menu cells and picks each cell's look from the model id, which
 * is compared as a string. An id of "8" shows the line_jia block instead of the icon-and-name
 * block; any other id shows the icon and name. Ids "4" and "5" also show a corner badge, each with
 * its own drawable, while every other id hides the badge.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.TypeModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页菜单
 *
 *
 */
public class IndexMenuAdapter extends BaseAdapter {
	public List<TypeModel> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private ImageLoader loader; // 图片加载
	private DisplayImageOptions options;
	private List<String> menu;

	public IndexMenuAdapter(Context context, List<TypeModel> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Uses product_mr as the placeholder for loading, empty URI and failure, caches in memory
		// and on disk, and decodes as RGB_565.
		options = builder.showImageOnLoading(R.drawable.product_mr)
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
		// Returns the position, not the TypeModel.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.menu_item, null);
			holder.image_icon = (ImageView) convertView
					.findViewById(R.id.image_icon);
			holder.image_jiao = (ImageView) convertView
					.findViewById(R.id.image_jiao);
			holder.tv_typeName = (TextView) convertView
					.findViewById(R.id.tv_typeName);
			holder.line_jia = (LinearLayout) convertView
					.findViewById(R.id.line_jia);
			holder.line_menu = (LinearLayout) convertView
					.findViewById(R.id.line_menu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TypeModel model = list.get(position);
		// Each branch sets both visibilities because a recycled cell keeps whatever state its
		// previous item left. For id "8" neither the icon nor the name is bound, since line_menu
		// is hidden.
		if (model.getId().equals("8")) {
			holder.line_jia.setVisibility(View.VISIBLE);
			holder.line_menu.setVisibility(View.GONE);
		} else {
			holder.line_jia.setVisibility(View.GONE);
			holder.line_menu.setVisibility(View.VISIBLE);
			loader.displayImage(list.get(position).getIcon(), holder.image_icon,
					options);
			holder.tv_typeName.setText(list.get(position).getName());
		}
		// Example: id "5" shows image_jiao with bxjiao, and id "6" hides it. Id "8" also reaches
		// this check and hides the badge.
		if (model.getId().equals("4")) {
			holder.image_jiao.setVisibility(View.VISIBLE);
			holder.image_jiao.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.zzjiao));
		} else if (model.getId().equals("5")) {
			holder.image_jiao.setVisibility(View.VISIBLE);
			holder.image_jiao.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.bxjiao));
		} else {
			holder.image_jiao.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView image_icon, image_jiao;
		TextView tv_typeName;
		LinearLayout line_jia, line_menu;
	}
}
