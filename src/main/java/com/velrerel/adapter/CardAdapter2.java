/*
 * Shows membership cards with background and icon images, insurer name, card number, plate, points
 * and coupon count. Any entry whose card is null becomes an add-card row instead. Both states set
 * the visibility of the same three views, so a recycled row can switch between them either way.
 * Images come from the shared image loader using one option set built in the constructor.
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
import com.velrerel.model.SelectCardModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 会员卡选择适配器。card 为空的一行（列表末尾的占位）显示"绑定会员卡"。
 *
 */
public class CardAdapter2 extends BaseAdapter {
	public List<SelectCardModel> list;
	private LayoutInflater layoutInflater;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public CardAdapter2(Context context, List<SelectCardModel> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		// Unlike the other adapters, no loading, empty-URI or failure drawable is configured here.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
			convertView = layoutInflater.inflate(R.layout.card_item, parent, false);
			holder = new ViewHolder();
			holder.image_bg = (ImageView) convertView.findViewById(R.id.image_bg);
			holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_card = (TextView) convertView.findViewById(R.id.tv_card);
			holder.tv_plate = (TextView) convertView.findViewById(R.id.tv_plate);
			holder.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
			holder.tv_quan = (TextView) convertView.findViewById(R.id.tv_quan);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			holder.line_card = (LinearLayout) convertView.findViewById(R.id.line_card);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The model comes straight from list by position, since getItem returns only the position.
		SelectCardModel model = list.get(position);
		// 占位行只显示添加入口；两种状态都要设置，行会被复用
		if (model.getCard() == null) {
			holder.tv_add.setVisibility(View.VISIBLE);
			holder.line_card.setVisibility(View.GONE);
			holder.image_bg.setVisibility(View.GONE);
			// Returning early leaves the card texts as they were; they are hidden along with
			// line_card, not cleared.
			return convertView;
		}
		// Restores the card views that a reused placeholder row may have hidden.
		holder.tv_add.setVisibility(View.GONE);
		holder.line_card.setVisibility(View.VISIBLE);
		holder.image_bg.setVisibility(View.VISIBLE);
		loader.displayImage(model.getBackground(), holder.image_bg, options);
		loader.displayImage(model.getIoc(), holder.image_icon, options);
		holder.tv_name.setText(model.getInsurername());
		holder.tv_card.setText(model.getCard());
		holder.tv_plate.setText(model.getPlatenumber());
		// A null integral or coupon count falls back to 0, so null points and 3 coupons show 积分：0
		// and 优惠券：3张.
		holder.tv_jifen.setText("积分：" + (model.getIntegral() == null ? "0" : model.getIntegral()));
		holder.tv_quan.setText("优惠券：" + (model.getCoupon_count() == null ? "0" : model.getCoupon_count()) + "张");
		return convertView;
	}

	class ViewHolder {
		ImageView image_bg, image_icon;
		TextView tv_name, tv_card, tv_plate, tv_jifen, tv_quan, tv_add;
		LinearLayout line_card;
	}
}
