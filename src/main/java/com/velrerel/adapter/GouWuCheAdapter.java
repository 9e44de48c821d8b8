/*
 * Binds a list of ShopCartModel entries to shopping-cart rows, each with name, prices, quantity,
 * image and a check toggle. The adapter changes the models in place: the check toggle flips
 * checked, the minus and plus buttons rewrite nums, and initDate and initChecked clear or set
 * every checked flag. After each such change it calls shopCartInterface.jisuan so the host can
 * recompute from the same shared list. Check changes also call notifyDataSetChanged so that rows
 * rebind from the models.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.R;
import com.velrerel.interfaces.ShopCartInterface;
import com.velrerel.model.ShopCartModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 购物车适配器
 *
 *
 */
public class GouWuCheAdapter extends BaseAdapter {
	/**
	 * Held by reference and public, so the caller and the rows read and write the same model
	 * objects.
	 */
	public List<ShopCartModel> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private ImageLoader loader; // 图片加载
	private DisplayImageOptions options;
	public List<Boolean> isSelected;
	ShopCartInterface shopCartInterface;

	public GouWuCheAdapter(Context context, List<ShopCartModel> list,
			ShopCartInterface shopCartInterface) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		this.shopCartInterface = shopCartInterface;
		loader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Every load stage (loading, empty URI, failure) shows product_mr. Images are cached in
		// memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead of
		// four.
		options = builder.showImageOnLoading(R.drawable.product_mr)
				.showImageForEmptyUri(R.drawable.product_mr)
				.showImageOnFail(R.drawable.product_mr).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Clears every checked flag, then lets the host recompute through jisuan before the rows
	 * redraw; on an empty list only jisuan and the refresh run.
	 */
	public void initDate() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setChecked(false);
		}
		shopCartInterface.jisuan();
		notifyDataSetChanged();
	}

	/**
	 * Mirrors initDate but sets every checked flag instead of clearing it.
	 */
	public void initChecked() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setChecked(true);
		}
		shopCartInterface.jisuan();
		notifyDataSetChanged();
	}

	public List<Boolean> getSelected() {
		return this.isSelected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the model, so callers needing the ShopCartModel must
		// index list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates its layout and looks up its views once into a holder; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater
					.inflate(R.layout.product_item_gwc, null);
			holder.tv_pdname = (TextView) convertView
					.findViewById(R.id.tv_pdname);
			holder.tv_carType = (TextView) convertView
					.findViewById(R.id.tv_carType);
			holder.tv_sijiPrice = (TextView) convertView
					.findViewById(R.id.tv_sijiPrice);
			holder.tv_4sPrice = (TextView) convertView
					.findViewById(R.id.tv_4sPrice);
			holder.image_icon = (ImageView) convertView
					.findViewById(R.id.image_icon);
			holder.img_chekbox = (ImageView) convertView
					.findViewById(R.id.img_chekbox);
			holder.line_chekbox = (LinearLayout) convertView
					.findViewById(R.id.line_chekbox);
			holder.tv_jian = (ImageView) convertView.findViewById(R.id.tv_jian);
			holder.tv_jia = (ImageView) convertView.findViewById(R.id.tv_jia);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopCartModel model = list.get(position);
		holder.tv_pdname.setText(model.getName());
		holder.tv_sijiPrice.setText(model.getPrice());
		holder.tv_4sPrice.setText("￥" + model.getPrice1());
		// setFlags replaces the paint's flags outright, leaving strike-through and anti-aliasing
		// set on the second price text.
		holder.tv_4sPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// nums is shown as text here, and the minus and plus handlers parse this same text back as
		// an int.
		holder.tv_count.setText(model.getNums());
		loader.displayImage(model.getIcon(), holder.image_icon, options);

		// The holder rides on the clicked view's tag so the listener reaches this row's views.
		// position is final and captured per bind, since each bind installs a fresh listener.
		holder.line_chekbox.setTag(holder);
		holder.line_chekbox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder1 = (ViewHolder) v.getTag();
				ShopCartModel m = list.get(position);
				// Flips the model's flag and swaps the icon at once; notifyDataSetChanged below
				// then rebinds every row from the models.
				if (list.get(position).isChecked()) {
					list.get(position).setChecked(false);
					holder1.img_chekbox.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.check_gwc_2));
				} else {
					list.get(position).setChecked(true);
					holder1.img_chekbox.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.check_gwc_1));
				}
				shopCartInterface.jisuan();
				GouWuCheAdapter.this.notifyDataSetChanged();
			}
		});
		// The icon is set on every bind because a recycled row would otherwise keep the previous
		// item's icon.
		if (list.get(position).isChecked()) {
			holder.img_chekbox.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.check_gwc_2));
		} else {
			holder.img_chekbox.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.check_gwc_1));
		}
		holder.tv_jian.setTag(holder);
		holder.tv_jian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();

				// Reads the current count from the displayed text, so it relies on tv_count
				// holding the integer set from getNums.
				int count = Integer.parseInt(holder.tv_count.getText()
						.toString());
				int result = count - 1;
				// Example: text "1" gives result 0, so a toast is shown and nothing changes; text
				// "3" gives 2, which is written to the view and the model. This button therefore
				// never takes the quantity below 1.
				if (result == 0) {
					Toast.makeText(context, "数量不能小于1", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Only the text is updated, with no notifyDataSetChanged. The model is updated
					// alongside so that a later rebind shows the same value.
					holder.tv_count.setText(result + "");
					list.get(position).setNums(result + "");
					shopCartInterface.jisuan();
				}
			}
		});
		holder.tv_jia.setTag(holder);
		holder.tv_jia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				int count = Integer.parseInt(holder.tv_count.getText()
						.toString());
				// No upper bound is checked: "5" becomes 6 in both view and model, then jisuan
				// recomputes.
				int result = count + 1;
				holder.tv_count.setText(result + "");
				list.get(position).setNums(result + "");
				shopCartInterface.jisuan();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_pdname, tv_carType, tv_sijiPrice, tv_4sPrice, tv_count;
		ImageView image_icon, img_chekbox, tv_jian, tv_jia;
		LinearLayout line_chekbox;
	}
}
