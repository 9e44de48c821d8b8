/*
 * Lists car-wash points by name. Each row has a navigate button that passes that row's model to
 * the callback given at construction. The adapter does no navigation itself; the callback decides
 * what happens.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.interfaces.CarwasherInterface;
import com.velrerel.model.CarwasherShopModel;

import java.util.List;

/**
 * 洗车网点列表适配器，"导航"交给 CarwasherInterface
 *
 */
public class CarwasherShopAdapter extends BaseAdapter {
	public List<CarwasherShopModel> list;
	private LayoutInflater layoutInflater;
	/**
	 * Must not be null, because every tap calls it directly.
	 */
	private CarwasherInterface carwasherInterface;

	public CarwasherShopAdapter(Context context, List<CarwasherShopModel> list, CarwasherInterface carwasherInterface) {
		this.list = list;
		this.carwasherInterface = carwasherInterface;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Read each time the list view lays out, so size changes show after notifyDataSetChanged.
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
			convertView = layoutInflater.inflate(R.layout.carwasher_shop_list_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_daohang = (TextView) convertView.findViewById(R.id.tv_daohang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the listener built below can capture this row's model.
		final CarwasherShopModel model = list.get(position);
		holder.tv_name.setText(model.getCarwasher_point());
		// 每次绑定都重设监听，复用的行才会带上本行的数据
		holder.tv_daohang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the model captured when this listener was set, which is the last one
				// bound to this row.
				carwasherInterface.daohang(model);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_daohang;
	}
}
