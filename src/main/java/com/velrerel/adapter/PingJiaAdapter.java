/*
 * Shows reviews with an avatar, user label, score, content, time and a row of five stars. The
 * username is masked when it looks like a mobile number, and the stars are rebuilt from the score
 * on every bind. Avatars load through the shared image loader with a placeholder option set built
 * once.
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
import com.velrerel.model.PingJiaModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评价列表适配器，行与详情页的评价相同（pinglun_item）
 *
 */
public class PingJiaAdapter extends BaseAdapter {
	/**
	 * 翻页时调用方直接往里追加，再 notifyDataSetChanged
	 */
	public List<PingJiaModel> sourceList;
	private LayoutInflater layoutInflater;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public PingJiaAdapter(Context context, List<PingJiaModel> sourceList) {
		this.sourceList = sourceList;
		layoutInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.product_mr)
				.showImageForEmptyUri(R.drawable.product_mr).showImageOnFail(R.drawable.product_mr).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return sourceList.size();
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
			convertView = layoutInflater.inflate(R.layout.pinglun_item, parent, false);
			holder = new ViewHolder();
			holder.image_heard = (ImageView) convertView.findViewById(R.id.image_heard);
			holder.tv_yonghu = (TextView) convertView.findViewById(R.id.tv_yonghu);
			holder.line_stars = (LinearLayout) convertView.findViewById(R.id.line_stars);
			holder.tv_pingfen = (TextView) convertView.findViewById(R.id.tv_pingfen);
			holder.tv_neirong = (TextView) convertView.findViewById(R.id.tv_neirong);
			holder.tv_ctime = (TextView) convertView.findViewById(R.id.tv_ctime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PingJiaModel model = sourceList.get(position);
		loader.displayImage(model.getAvatar(), holder.image_heard, options);
		String name = model.getUsername();
		// 手机号中间四位打码
		if (name != null && name.matches("1\\d{10}")) {
			// substring(0, 3) keeps the first three digits and substring(7, 11) the last four, so
			// 13800001234 becomes 138****1234; the regex guarantees exactly eleven digits starting
			// with 1.
			name = name.substring(0, 3) + "****" + name.substring(7, 11);
		}
		// A null username skips the mask and is concatenated as 用户null.
		holder.tv_yonghu.setText("用户" + name);
		holder.tv_pingfen.setText(model.getScore1());
		holder.tv_neirong.setText(model.getContent());
		holder.tv_ctime.setText(model.getCreatetime());
		// The score defaults to 0 when null or empty, and any fraction is truncated, so "4.5"
		// gives 4 filled stars; a non-numeric score throws NumberFormatException.
		int score = 0;
		if (model.getScore1() != null && !model.getScore1().equals("")) {
			score = (int) Double.parseDouble(model.getScore1());
		}
		// Clearing first keeps a recycled row from piling up stars. Exactly five are added, the
		// first score of them filled, so a score above 5 fills all five and a negative score fills
		// none.
		holder.line_stars.removeAllViews();
		for (int j = 0; j < 5; j++) {
			holder.line_stars.addView(layoutInflater.inflate(j < score ? R.layout.star_item : R.layout.star_item2, holder.line_stars, false));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image_heard;
		TextView tv_yonghu, tv_pingfen, tv_neirong, tv_ctime;
		LinearLayout line_stars;
	}
}
