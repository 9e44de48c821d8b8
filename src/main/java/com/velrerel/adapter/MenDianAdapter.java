/*
 * Binds ShopModel entries to store rows showing icon, name, address and distance. A row may also
 * show a select control, a badge for one store type and a row of category labels. The labels come
 * from splitting type_name on "|" and inflating one shop_type_item per piece into line_project,
 * which is emptied first on each bind. The constructor used fixes, for the adapter's lifetime,
 * whether line_select shows.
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
import com.velrerel.model.ShopModel;
import com.velrerel.utils.RegExUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * 门店
 *
 */
public class MenDianAdapter extends BaseAdapter {
	public List<ShopModel> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private ImageLoader loader; // 图片加载
	private DisplayImageOptions options;
	/**
	 * Stays false unless the three-argument constructor sets it, and it applies to every row
	 * alike.
	 */
	boolean isShowBtn;

	/**
	 * Leaves isShowBtn false, so no row shows line_select.
	 */
	public MenDianAdapter(Context context, List<ShopModel> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Uses product_mr for loading, empty URI and failure, caches in memory and on disk, and
		// decodes as RGB_565.
		options = builder.showImageOnLoading(R.drawable.product_mr)
				.showImageForEmptyUri(R.drawable.product_mr)
				.showImageOnFail(R.drawable.product_mr).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public MenDianAdapter(Context context, List<ShopModel> list,
			boolean isShowBtn) {
		this.context = context;
		this.list = list;
		this.isShowBtn = isShowBtn;
		layoutInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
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
		// Returns the position, not the ShopModel.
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
			convertView = layoutInflater.inflate(R.layout.mendian_item, null);
			holder.image_icon = (ImageView) convertView
					.findViewById(R.id.image_icon);
			holder.image_qjd = (ImageView) convertView
					.findViewById(R.id.image_qjd);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_adr = (TextView) convertView.findViewById(R.id.tv_adr);
			holder.tv_licheng = (TextView) convertView
					.findViewById(R.id.tv_licheng);
			holder.line_project = (LinearLayout) convertView
					.findViewById(R.id.line_project);
			holder.line_select = (LinearLayout) convertView
					.findViewById(R.id.line_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopModel model = list.get(position);
		loader.displayImage(model.getIcon(), holder.image_icon, options);
		holder.tv_name.setText(model.getName());
		holder.tv_adr.setText(model.getAddress());
		holder.tv_licheng.setText(model.getDistance());
		if (isShowBtn) {
			holder.line_select.setVisibility(View.VISIBLE);
		} else {
			holder.line_select.setVisibility(View.GONE);
		}
		// The store type is null-checked before comparing; only a value of exactly "2" shows
		// image_qjd, and anything else hides it.
		if (model.getStoretype() != null && model.getStoretype().equals("2")) {
			holder.image_qjd.setVisibility(View.VISIBLE);
		} else {
			holder.image_qjd.setVisibility(View.GONE);
		}
		// A recycled row still holds the previous item's labels, so they are removed before new
		// ones are added. Without this, labels would pile up as the list scrolls.
		holder.line_project.removeAllViews();
		// A null or empty type_name leaves line_project empty.
		if (model.getType_name() != null && !model.getType_name().equals("")) {
			String[] category = RegExUtil.split(model.getType_name(), "|");
			// Each element of the array from RegExUtil.split becomes its own inflated label, so
			// three elements give three shop_type_item children. These label views are created
			// anew on every bind and are not cached in the holder.
			for (int i = 0; i < category.length; i++) {
				View v = LayoutInflater.from(context).inflate(
						R.layout.shop_type_item, null);
				TextView tv = (TextView) v.findViewById(R.id.tv_typeName);
				tv.setText(category[i]);
				holder.line_project.addView(v);
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView image_icon, image_qjd;
		TextView tv_name, tv_adr, tv_licheng;
		LinearLayout line_project, line_select;
	}
}
