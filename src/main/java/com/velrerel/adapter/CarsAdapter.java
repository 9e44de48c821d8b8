/*
 * Lists car makers, each row holding the maker's name and a nested strip of its series that is
 * rebuilt on every bind. Tapping a series starts the displacement-selection activity with the
 * series id as an int extra, using the context kept from the constructor. Series icons load
 * through the shared image loader with one option set reused for all rows.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.activity.SelectPaiLiangActivity;
import com.velrerel.model.CarTypeModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 车系适配器：每行一个厂商，下面列出它的车系；点车系进入排量选择。
 *
 */
public class CarsAdapter extends BaseAdapter {
	public List<CarTypeModel> list;
	/**
	 * Needed to start activities from the click listeners. It should be an activity context,
	 * because no new-task flag is added to the intent.
	 */
	private Context context;
	private LayoutInflater layoutInflater;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public CarsAdapter(Context context, List<CarTypeModel> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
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
			convertView = layoutInflater.inflate(R.layout.cars_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.line_models = (LinearLayout) convertView.findViewById(R.id.line_models);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarTypeModel model = list.get(position);
		holder.tv_name.setText(model.getName());
		// 复用的行还留着上一个厂商的车系，先清空
		holder.line_models.removeAllViews();
		// A maker with null models gets an empty strip rather than an error.
		if (model.getModels() != null) {
			// The loop variable is final so each anonymous listener captures its own series.
			for (final CarTypeModel car : model.getModels()) {
				View v = layoutInflater.inflate(R.layout.cars_item_item, holder.line_models, false);
				loader.displayImage(car.getIcon(), (ImageView) v.findViewById(R.id.image_icon), options);
				((TextView) v.findViewById(R.id.tv_name)).setText(car.getName());
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The id is parsed only when tapped, so a non-numeric id throws
						// NumberFormatException in the click, not during binding.
						context.startActivity(new Intent(context, SelectPaiLiangActivity.class)
								.putExtra("id", Integer.parseInt(car.getId())));
					}
				});
				holder.line_models.addView(v);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		LinearLayout line_models;
	}
}
