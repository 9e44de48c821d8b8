/*
 * Binds a list of CouponModel objects to rows of the my_quan_item layout, reusing recycled rows
 * through a ViewHolder kept in the view's tag. Each getView call sets every view's state from the
 * model: badge visibility, icons, price colour, texts and whether the description is expanded.
 * Tapping the rule area flips the model's open flag and calls notifyDataSetChanged, so the next
 * bind shows or hides the description. The expand state therefore lives in the models, not in the
 * views.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.CouponModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

	private Context context;
	public List<CouponModel> list;
	private LayoutInflater layoutInflater;

	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * Only the three-argument constructor sets this; while it is false, image_guoqi stays hidden
	 * on every row.
	 */
	boolean isXiche=false;

	public CouponAdapter(Context context, List<CouponModel> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}
	
	public CouponAdapter(Context context, List<CouponModel> list,boolean isXiche) {
		this.context = context;
		this.list = list;
		this.isXiche = isXiche;
		layoutInflater = LayoutInflater.from(context);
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
		ImageView image_zhan;
		
		ImageView image_left;
		ImageView image_guoqi;
		TextView tv_price;
		TextView tv_t1;
		TextView tv_t2;
		TextView tv_t3;
		TextView tv_quanTitle;
		LinearLayout line_guize;
		TextView tv_dec;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are looked up once; recycled rows reuse the
		// holder from the tag instead of calling findViewById again.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.my_quan_item, null);
			holder = new ViewHolder();
			holder.image_zhan = (ImageView) convertView.findViewById(R.id.image_zhan);
			holder.image_left=(ImageView) convertView.findViewById(R.id.image_left);
			holder.image_guoqi=(ImageView) convertView.findViewById(R.id.image_guoqi);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_quanTitle = (TextView) convertView.findViewById(R.id.tv_quanTitle);
			holder.tv_t1 = (TextView) convertView.findViewById(R.id.tv_t1);
			holder.tv_t2 = (TextView) convertView.findViewById(R.id.tv_t2);
			holder.tv_t3 = (TextView) convertView.findViewById(R.id.tv_t3);
			holder.tv_dec = (TextView) convertView.findViewById(R.id.tv_dec);
			holder.line_guize = (LinearLayout) convertView.findViewById(R.id.line_guize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CouponModel model = list.get(position);
		// Both branches set the visibility explicitly, because a recycled row may still show the
		// badge from the coupon it held before.
		if (isXiche) {
			if ( model.getIs_t()!=null && model.getIs_t().equals("1")) {
				holder.image_guoqi.setVisibility(View.VISIBLE);
			}else {
				holder.image_guoqi.setVisibility(View.GONE);
			}
		}else {
			holder.image_guoqi.setVisibility(View.GONE);
		}
		
		// Only rows with a non-empty description get a click listener. The listener captures
		// position and model, so it is replaced on every bind.
		if (model.getDescriptions() != null && !model.getDescriptions().equals("")) {
			holder.line_guize.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Example: a closed coupon becomes open, notifyDataSetChanged rebinds the
					// rows, and the isOpen branch below makes tv_dec visible and switches
					// image_zhan to coupon_new_zhan.
					if (model.isOpen()) {
						list.get(position).setOpen(false);
					}else {
						list.get(position).setOpen(true);
					}
					notifyDataSetChanged();
				}
			});
		} else {
			// setOnClickListener marks the view clickable even when it is passed null, so
			// setClickable(false) has to come after it to drop the state left by the row's
			// previous coupon.
			holder.line_guize.setOnClickListener(null);
			holder.line_guize.setClickable(false);
		}
		
		// Usecondition "1" selects the coupon_new_se1 image and the btn_cheng price colour; any
		// other value, including null, selects coupon_new_se and font_red2.
		if (model.getUsecondition()!=null && model.getUsecondition().equals("1")) {
			holder.image_left.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_new_se1));
			holder.tv_price.setTextColor(context.getResources().getColor(R.color.btn_cheng));
		}else {
			holder.image_left.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_new_se));
			holder.tv_price.setTextColor(context.getResources().getColor(R.color.font_red2));
		}
		
		if (model.isOpen()) {
			holder.tv_dec.setVisibility(View.VISIBLE);
			holder.image_zhan.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_new_zhan));
		}else {
			holder.tv_dec.setVisibility(View.GONE);
			holder.image_zhan.setImageDrawable(context.getResources().getDrawable(R.drawable.coupon_new_shou));
		}
		
		
		// Texts are set unconditionally, so a null getter result empties the view rather than
		// leaving the previous row's text.
		holder.tv_quanTitle.setText(model.getTitle());
		holder.tv_price.setText(model.getDprice());
		holder.tv_t1.setText(model.getBrief_desc());
		holder.tv_t2.setText(model.getPassword());
		holder.tv_t3.setText(model.getCoupon_date());
		holder.tv_dec.setText(model.getDescriptions());
		
		return convertView;
	}

}
