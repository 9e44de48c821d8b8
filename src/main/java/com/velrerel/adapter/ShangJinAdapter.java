/*
 * Shows a single-choice list of XiCheSegmentModel options and reports the chosen model to a
 * ShangJinInterface. isSelected keeps one flag per position. The constructor marks row 0 through
 * initDate2. A click clears every flag through initDate, marks the tapped row, reports its model
 * and refreshes the list. getView also calls setShangjin for the selected row whenever it binds
 * that row. This is how the preselected first option reaches the callback, and the same model can
 * be reported more than once as rows are redrawn.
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
import com.velrerel.interfaces.ShangJinInterface;
import com.velrerel.model.XiCheSegmentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 赏金选择适配器
 *
 */
public class ShangJinAdapter extends BaseAdapter {
    private Context context;
    public List<XiCheSegmentModel> list;
    /**
     * Receives the chosen option through setShangjin, both from clicks and from getView.
     */
    ShangJinInterface payTypeInterface;
    private LayoutInflater layoutInflater;

    public ShangJinAdapter(Context context, List<XiCheSegmentModel> list, ShangJinInterface payTypeInterface) {
        this.context = context;
        this.payTypeInterface = payTypeInterface;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        // list must be set first, because initDate2 sizes the flags from list.size(); an empty
        // list gives an empty flag list and no preselection.
        initDate2();
    }

    public List<Boolean> isSelected;

    public void initDate() {
        // Resets to all false, sized from the current list, so the click handler can mark exactly
        // one row.
        isSelected = new ArrayList<Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.add(false);
        }
    }

    // 默认选中第一项
    public void initDate2() {
        // For example, a list of 3 options gives [true, false, false].
        isSelected = new ArrayList<Boolean>();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                isSelected.add(true);
            } else
                isSelected.add(false);
        }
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
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.shangjin_item, null);
            holder.image_tt = (ImageView) convertView.findViewById(R.id.image_tt);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.line_select = (LinearLayout) convertView.findViewById(R.id.line_select);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final XiCheSegmentModel mo = list.get(position);
        holder.line_select.setTag(holder);
        // The listener is set again on every bind, so the captured position and mo match the row
        // now shown in this possibly recycled view.
        holder.line_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initDate();
                isSelected.set(position, true);
                payTypeInterface.setShangjin(mo);

                notifyDataSetChanged();

            }
        });
        holder.tv_name.setText(mo.getElement());
        if (isSelected.get(position)) {
            // Reporting on bind is the only way the default row 0 reaches the callback, because
            // initDate2 never calls the interface.
            payTypeInterface.setShangjin(mo);
            holder.image_tt.setImageDrawable(context.getResources().getDrawable(R.drawable.danxuanxuanzhong));

        } else {
            // Both branches set the drawable, so a recycled view drops the previous row's
            // indicator.
            holder.image_tt.setImageDrawable(context.getResources().getDrawable(R.drawable.danxuanweixuan));

        }

        return convertView;
    }

    class ViewHolder {
        ImageView image_tt;
        LinearLayout line_select;
        TextView tv_name;
    }

}
