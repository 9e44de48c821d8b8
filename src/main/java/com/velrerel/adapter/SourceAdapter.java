/*
 * Shows the name of each TypeModel in sourceList as one source_item row, reusing recycled rows
 * through a ViewHolder. getItem and getItemId both return the position rather than the model, so
 * callers look up the chosen TypeModel in their own list.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.TypeModel;

import java.util.List;

/**
 * 来源列表适配器
 *
 */
public class SourceAdapter extends BaseAdapter {
    private List<TypeModel> sourceList;
    private LayoutInflater layoutInflater;

    /**
     * Keeps the list reference it is given, so later changes to that list appear after
     * notifyDataSetChanged.
     */
    public SourceAdapter(Context context, List<TypeModel> sourceList) {
        this.sourceList = sourceList;
        layoutInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.source_item, null);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Overwritten on every bind, so recycled rows never keep a previous name.
        holder.tv_content.setText(sourceList.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        TextView tv_content;
    }

}
