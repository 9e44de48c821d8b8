/*
 * Renders car-wash orders as text rows: service type, wash point, status text, ordered goods,
 * creation time and price. Every field is taken from the model as is, except the type, which maps
 * to one of two labels.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.CarwasherOrderModel;

import java.util.List;

/**
 * 洗车订单列表适配器
 *
 */
public class CarwasherOrderAdapter extends BaseAdapter {
	/**
	 * Indexed directly by getView, so the caller must call notifyDataSetChanged after changing it;
	 * it must not be null.
	 */
	public List<CarwasherOrderModel> list;
	private LayoutInflater layoutInflater;

	public CarwasherOrderAdapter(Context context, List<CarwasherOrderModel> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the order.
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
			convertView = layoutInflater.inflate(R.layout.carwasher_order_item, parent, false);
			holder = new ViewHolder();
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_adr = (TextView) convertView.findViewById(R.id.tv_adr);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_ytime = (TextView) convertView.findViewById(R.id.tv_ytime);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarwasherOrderModel model = list.get(position);
		// type "1" 是自助洗车，其余是上门代洗
		holder.tv_type.setText("1".equals(model.getType()) ? "自助洗车" : "上门代洗");
		holder.tv_adr.setText(model.getCarwasher_point());
		holder.tv_status.setText(model.getStatus_t());
		holder.tv_msg.setText(model.getOrder_goods());
		holder.tv_ytime.setText(model.getCreatetime());
		// The price gets a yuan suffix with no rounding, so 25.5 shows as 25.5元.
		holder.tv_price.setText(model.getPrice() + "元");
		return convertView;
	}

	class ViewHolder {
		TextView tv_type, tv_adr, tv_status, tv_msg, tv_ytime, tv_price;
	}
}
