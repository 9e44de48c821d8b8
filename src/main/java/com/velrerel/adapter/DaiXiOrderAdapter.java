/*
 * Renders CarwasherOrderModel orders into daixi_order_item rows and forwards button taps to a
 * DaiXiInterface passed to the constructor. Each bind fills address, goods, status text, prices
 * and time. It then hides all action buttons with reset and shows only those that match the
 * numeric status. Click listeners are reattached on every bind, so each callback method receives
 * the model of the order the row currently displays.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.interfaces.DaiXiInterface;
import com.velrerel.model.CarwasherOrderModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DaiXiOrderAdapter extends BaseAdapter {

	private Context context;

	public List<CarwasherOrderModel> list;

	private LayoutInflater layoutInflater;

	private ImageLoader loader;

	private DisplayImageOptions options;

	/**
	 * Receives every button tap. It must not be null, because the listeners call it without a
	 * check.
	 */
	private DaiXiInterface daiXiInterface;

	public DaiXiOrderAdapter(Context context, List<CarwasherOrderModel> list, DaiXiInterface daiXiInterface) {
		this.context = context;
		this.daiXiInterface = daiXiInterface;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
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
		View view_top;
		TextView tv_adr, tv_msg, tv_status, tv_price, tv_ytime, tv_shangjin, tv_allPrice;
		TextView tv_quxiao, tv_tel, tv_start, tv_ok, tv_pingjia;
		ImageView image_icon;

		public ViewHolder(View view) {
			tv_adr = (TextView) view.findViewById(R.id.tv_adr);
			tv_msg = (TextView) view.findViewById(R.id.tv_msg);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_ytime = (TextView) view.findViewById(R.id.tv_ytime);
			tv_status = (TextView) view.findViewById(R.id.tv_status);
			tv_shangjin = (TextView) view.findViewById(R.id.tv_shangjin);
			tv_allPrice = (TextView) view.findViewById(R.id.tv_allPrice);
			tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
			tv_tel = (TextView) view.findViewById(R.id.tv_tel);
			tv_start = (TextView) view.findViewById(R.id.tv_start);
			tv_ok = (TextView) view.findViewById(R.id.tv_ok);
			tv_pingjia = (TextView) view.findViewById(R.id.tv_pingjia);
			view_top = view.findViewById(R.id.view_top);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.daixi_order_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// view_top is shown only above the first row; the else branch hides it again when a view
		// recycled from position 0 is reused lower down.
		if (position == 0) {
			holder.view_top.setVisibility(View.VISIBLE);
		}else {
			holder.view_top.setVisibility(View.GONE);
		}
		
		final CarwasherOrderModel model = list.get(position);
		holder.tv_adr.setText(model.getCarwasher_point());
		holder.tv_msg.setText(model.getOrder_goods());
		holder.tv_status.setText(model.getStatus_t());
		// String concatenation turns a null price into the text "null" followed by the suffix.
		holder.tv_price.setText(model.getPrice() + "元");
		holder.tv_ytime.setText(model.getCreatetime());
		holder.tv_allPrice.setText(model.getTotal_price() + "元");

		// The reward text is cleared when there is no reward, since a recycled row would otherwise
		// keep the previous order's text.
		if (model.getMoneyreward_price() != null && !model.getMoneyreward_price().equals("")) {
			holder.tv_shangjin.setText("(含赏金" + model.getMoneyreward_price() + "元)");
		} else {
			holder.tv_shangjin.setText("");
		}

		// Show only the action buttons that fit the order status
		switch (Integer.parseInt(model.getStatus())) {
			// Integer.parseInt throws NumberFormatException if the status is null or not numeric.
			// Status 1 shows tv_quxiao, 2 shows tv_ok, 3 shows tv_tel and tv_start, and 5 shows
			// tv_pingjia. Status 4, 6 and any other value leave every button hidden.
			case 1:
				reset(holder);
				holder.tv_quxiao.setVisibility(View.VISIBLE);
				break;
			case 2:
				reset(holder);
				holder.tv_ok.setVisibility(View.VISIBLE);
				break;
			case 3:
				reset(holder);
				holder.tv_tel.setVisibility(View.VISIBLE);
				holder.tv_start.setVisibility(View.VISIBLE);
				break;
			case 5:
				reset(holder);
				holder.tv_pingjia.setVisibility(View.VISIBLE);
				break;
			case 6:
				reset(holder);
				break;
			default:
				reset(holder);
				break;
		}

		// A new listener replaces the old one on each bind. Model and position are captured here,
		// so a tap always refers to the order currently in this row.
		holder.tv_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				daiXiInterface.quxiao(model);
			}
		});

		holder.tv_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				daiXiInterface.tel(model);
			}
		});

		holder.tv_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				daiXiInterface.start(model);
			}
		});

		holder.tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ok is the only callback that also receives the row position.
				daiXiInterface.ok(model, position);
			}
		});
		holder.tv_pingjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				daiXiInterface.pingjia(model);
			}
		});
		return convertView;
	}

	/**
	 * Hides all five action buttons. Every switch case calls this first, so a recycled row never
	 * keeps buttons from an order with another status.
	 */
	public void reset(ViewHolder holder) {
		holder.tv_quxiao.setVisibility(View.GONE);
		holder.tv_tel.setVisibility(View.GONE);
		holder.tv_start.setVisibility(View.GONE);
		holder.tv_ok.setVisibility(View.GONE);
		holder.tv_pingjia.setVisibility(View.GONE);
	}

}
