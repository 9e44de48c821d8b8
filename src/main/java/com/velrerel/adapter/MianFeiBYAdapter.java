/*
 * Lists insurance gift packs by name. Each row has a redeem button that hands the row's model to
 * the callback supplied at construction; the adapter only routes the tap.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.interfaces.DuiHuanInterface;
import com.velrerel.model.MianFeiBYModel;

import java.util.List;

/**
 * 保险礼包列表适配器，"兑换"交给 DuiHuanInterface
 *
 */
public class MianFeiBYAdapter extends BaseAdapter {
	public List<MianFeiBYModel> list;
	private LayoutInflater layoutInflater;
	/**
	 * Called on every redeem tap with no null check, so it must be set.
	 */
	private DuiHuanInterface duiHuanInterface;

	public MianFeiBYAdapter(Context context, List<MianFeiBYModel> list, DuiHuanInterface duiHuanInterface) {
		this.list = list;
		this.duiHuanInterface = duiHuanInterface;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the gift pack.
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
			convertView = layoutInflater.inflate(R.layout.mianfei_by_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_duihuan = (TextView) convertView.findViewById(R.id.tv_duihuan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the listener below can capture it.
		final MianFeiBYModel model = list.get(position);
		holder.tv_name.setText(model.getName());
		// 每次绑定都重设监听，复用的行才会带上本行的数据
		holder.tv_duihuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model is the one captured at bind time, which is always the row's current
				// model because the listener is replaced on each bind.
				duiHuanInterface.duihuan(model);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_name, tv_duihuan;
	}
}
