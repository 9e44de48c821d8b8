/*
 * Binds FaXianModel entries to rows showing a title, a summary and an image whose container height
 * is derived from the width passed in. Each bind resizes line_rl so the image area keeps a fixed
 * ratio to the usable row width. It then loads the image through the shared ImageLoader, with a
 * placeholder for loading, empty URI and failure.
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
import com.velrerel.model.FaXianModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动适配器
 *
 *
 */
public class HuoDongAdapter extends BaseAdapter {
	public List<FaXianModel> list;
	private int width;
	private Context context;
	private LayoutInflater layoutInflater;
	private ImageLoader loader; // 图片加载
	private DisplayImageOptions options;

	public HuoDongAdapter(Context context, List<FaXianModel> list, int width) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
		// Row width in pixels; dp2Px turns the 26dp margin into pixels before it is subtracted
		// from this value.
		this.width = width;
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.huodong_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FaXianModel model = list.get(position);
		// The height is 0.55 of the width left after a 26dp margin. Example: width 1080 at density
		// 3 gives 26dp = 78px, so (1080 - 78) * 0.55 = 551.1, which the cast truncates to 551.
		int img_height = (int) ((width - dp2Px(context, 26)) * 0.55);
		// Edits the existing LayoutParams and sets them back so that the new height also takes
		// effect on recycled rows.
		ViewGroup.LayoutParams params = holder.line_rl.getLayoutParams();
		params.height = img_height;
		holder.line_rl.setLayoutParams(params);
		holder.tv_title.setText(model.getTitle());
		holder.tv_brief.setText(model.getAbstracts());
		loader.displayImage(model.getImg(), holder.image_icon, options);
		return convertView;
	}

	/**
	 * Scales dp by the screen density. Adding 0.5 before the int cast rounds positive values to
	 * the nearest pixel: 10dp at density 1.75 is 17.5, plus 0.5 is 18.
	 */
	public int dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	class ViewHolder {
		ImageView image_icon;
		TextView tv_title, tv_brief;
		LinearLayout line_rl;

		/**
		 * Looks up the row's views once, so later binds skip findViewById.
		 */
		public ViewHolder(View convertView) {
			image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
			line_rl = (LinearLayout) convertView.findViewById(R.id.line_rl);
		}
	}
}
