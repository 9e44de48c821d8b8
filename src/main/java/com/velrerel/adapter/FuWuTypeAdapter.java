/*
 * Lists TypeModel names as toggle items in fuwu_type_item rows, keeping one Boolean selection flag
 * per position in selectList. Tapping an item flips its flag and calls notifyDataSetChanged. The
 * rebind then picks the background and text colour from the flag, so several entries can be
 * selected at once.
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
import com.velrerel.model.TypeModel;

import java.util.ArrayList;
import java.util.List;

public class FuWuTypeAdapter extends BaseAdapter {

	private Context context;
	public List<TypeModel> list;
	private LayoutInflater layoutInflater;
	public List<Boolean> selectList;
	
	

	public FuWuTypeAdapter(Context context, List<TypeModel> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		unSelect();
	}
	
	/**
	 * Resets every flag to false and sizes selectList to list.size(). It must be called again
	 * whenever the list changes size, or selectList.get(position) fails for the new rows.
	 */
	public void unSelect(){
		selectList = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			selectList.add(false);
		}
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
		TextView tv_t1;
		ImageView image_icon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.fuwu_type_item, null);
			holder.tv_t1 = (TextView) convertView.findViewById(R.id.tv_t1);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_t1.setText(list.get(position).getName());
		
		// Example: tapping an unselected item at position 2 sets selectList[2] to true, and the
		// rebind gives it border_line_color_hui2 with the dark text colour.
		holder.tv_t1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectList.get(position)) {
					selectList.set(position, false);
				}else {
					selectList.set(position, true);
				}
				notifyDataSetChanged();
			}
		});
		
		if (selectList.get(position)) {
			holder.tv_t1.setBackground(context.getResources().getDrawable(R.drawable.border_line_color_hui2));
			holder.tv_t1.setTextColor(context.getResources().getColor(R.color.dark));
		}else {
			holder.tv_t1.setBackground(context.getResources().getDrawable(R.drawable.border_line_color_hui));
			holder.tv_t1.setTextColor(context.getResources().getColor(R.color.default_gray));
		}
		

		return convertView;
	}

}
