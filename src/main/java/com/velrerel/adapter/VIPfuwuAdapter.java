/*
 * Binds FaXianModel articles into vipfuwu_item rows showing a title, an abstract and an image
 * loaded by the shared ImageLoader. The image height comes from the screen width passed in. It is
 * set once per inflated row, and recycled rows keep it through the ViewHolder tag.
 */
package com.velrerel.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.FaXianModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 会员服务文章适配器。width 是屏幕宽度（px），图片高取去掉左右边距后宽度的 0.55。
 *
 */
public class VIPfuwuAdapter extends BaseAdapter {
	private List<FaXianModel> list;
	private int width;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public VIPfuwuAdapter(List<FaXianModel> list, int width) {
		this.list = list;
		this.width = width;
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
			// The parent's context is used here because the constructor receives no Context.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vipfuwu_item, parent, false);
			holder = new ViewHolder();
			holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
			// This runs only when a row is first inflated; width never changes, so recycled rows
			// already have the right height.
			float density = parent.getResources().getDisplayMetrics().density;
			ViewGroup.LayoutParams params = holder.image_icon.getLayoutParams();
			// 26 dp is converted to pixels with rounding, subtracted from width, and the rest is
			// scaled by 0.55. At width 1080 and density 3, the margin is 78 px, leaving 1002, so
			// the height is 551.
			params.height = (int) ((width - (int) (26 * density + 0.5f)) * 0.55);
			holder.image_icon.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FaXianModel model = list.get(position);
		holder.tv_title.setText(model.getTitle());
		holder.tv_brief.setText(model.getAbstracts());
		loader.displayImage(model.getImg(), holder.image_icon, options);
		return convertView;
	}

	class ViewHolder {
		ImageView image_icon;
		TextView tv_title, tv_brief;
	}
}
