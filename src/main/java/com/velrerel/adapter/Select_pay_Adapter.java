/*
 * Shows a list of payment choices, each row with an icon loaded through Universal Image Loader, a
 * name, and a single-choice indicator. The Boolean list isSelected runs in parallel with list, one
 * entry per position, and records which row is chosen. initDate2 builds that list in the
 * constructor. When isDefault is true it also marks row 0 and reports that row's id and notify URL
 * to the PayTypeInterface. Tapping a row resets every flag through initDate, marks the tapped row,
 * reports its id and notify URL, and calls notifyDataSetChanged so getView redraws every indicator
 * from the flags.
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
import com.velrerel.interfaces.PayTypeInterface;
import com.velrerel.model.PayTypeModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式选择适配器
 *
 */
public class Select_pay_Adapter extends BaseAdapter {
    private Context context;
    public List<PayTypeModel> list;
    PayTypeInterface payTypeInterface;
    private LayoutInflater layoutInflater;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private boolean isDefault = false;

    public Select_pay_Adapter(Context context, List<PayTypeModel> list, PayTypeInterface payTypeInterface) {
        this.context = context;
        this.payTypeInterface = payTypeInterface;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        initDate2(list.size());
        loader = ImageLoader.getInstance();
        // Every image state (loading, empty URI, failure) shows the product_mr drawable. Images
        // are cached in memory and on disk, and are decoded as RGB_565, which uses 2 bytes per
        // pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.product_mr).showImageForEmptyUri(R.drawable.product_mr).showImageOnFail(R.drawable.product_mr)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public Select_pay_Adapter(Context context, List<PayTypeModel> list, PayTypeInterface payTypeInterface, boolean isDefault) {
        this.context = context;
        this.payTypeInterface = payTypeInterface;
        this.list = list;
        // isDefault has to be assigned before initDate2 runs, because initDate2 reads it to decide
        // whether row 0 starts selected; the three-argument constructor leaves it false, so no row
        // starts selected.
        this.isDefault = isDefault;
        layoutInflater = LayoutInflater.from(context);
        // payTypeInterface and list must already be assigned here, because initDate2 calls the
        // callback and reads list when isDefault is true.
        initDate2(list.size());
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.product_mr).showImageForEmptyUri(R.drawable.product_mr).showImageOnFail(R.drawable.product_mr)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Holds one flag per row, indexed by position. getView reads it for every position, so it
     * needs at least as many entries as list has.
     */
    public List<Boolean> isSelected;

    // 初始化isSelected的数据
    public void initDate2(int size) {
        // For example, with size 3 and isDefault true this builds [true, false, false] and passes
        // row 0's id and notify URL to setType; with isDefault false it builds [false, false,
        // false] and makes no callback.
        isSelected = new ArrayList<Boolean>();
        for (int i = 0; i < size; i++) {
            if (isDefault) {
                if (i == 0) {
                    payTypeInterface.setType(list.get(i).getId(), list.get(i).getNotify_url());
                    isSelected.add(true);
                } else {
                    isSelected.add(false);
                }
            } else {
                isSelected.add(false);
            }

        }
    }

    public void initDate(int size) {
        // Builds a fresh all-false list of the given size. The click handler relies on this to
        // clear the previous choice before marking the new one.
        isSelected = new ArrayList<Boolean>();
        for (int i = 0; i < size; i++) {

            isSelected.add(false);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the PayTypeModel; callers that need the model read list
        // directly.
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
            // Inflated with no parent, so the root view gets no layout params from the ListView.
            convertView = layoutInflater.inflate(R.layout.pay_item2, null);
            holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
            holder.image_tt = (ImageView) convertView.findViewById(R.id.image_tt);
            holder.tv_payname = (TextView) convertView.findViewById(R.id.tv_payname);
            holder.tv_shuoming = (TextView) convertView.findViewById(R.id.tv_shuoming);
            holder.line_select = (LinearLayout) convertView.findViewById(R.id.line_select);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PayTypeModel mo = list.get(position);
        holder.line_select.setTag(holder);
        // The listener is set again on every bind, so the captured position and mo always belong
        // to the row now shown, even when convertView was recycled from another position.
        holder.line_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing and then setting one flag keeps the choice single. For example, [true,
                // false, false] becomes [false, false, true] after a tap on row 2.
                initDate(list.size());
                isSelected.set(position, true);
                payTypeInterface.setType(mo.getId(), mo.getNotify_url());
                // Redraws every visible row, so the previously chosen row's indicator switches
                // back to the unselected drawable.
                notifyDataSetChanged();

            }
        });
        loader.displayImage(mo.getIcon(), holder.image_icon, options);
        holder.tv_payname.setText(mo.getName());
        // The indicator is set on every bind, whether the row is selected or not, so a recycled
        // view never keeps the drawable from the row it showed before.
        if (isSelected.get(position)) {
            holder.image_tt.setImageDrawable(context.getResources().getDrawable(R.drawable.danxuanxuanzhong));
        } else {
            holder.image_tt.setImageDrawable(context.getResources().getDrawable(R.drawable.danxuanweixuan));
        }

        return convertView;
    }

    /**
     * Keeps the looked-up child views in the row's tag, so findViewById runs only once per
     * inflated row.
     */
    class ViewHolder {
        ImageView image_icon, image_tt;
        TextView tv_shuoming, tv_payname;
        LinearLayout line_select;
    }

}
