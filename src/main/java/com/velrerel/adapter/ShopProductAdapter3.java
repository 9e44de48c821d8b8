/*
 * Binds MyOrderProductModel order lines to the product_confirm_item layout, which
 * ShopProductAdapter2 also uses. Each row shows the accessory name, the price as getPrice returns
 * it, the original price with a ￥ prefix struck through, the accessory icon loaded through
 * Universal Image Loader, and the count as "x" plus getNums. The adapter only displays data and
 * sets no click handlers. getItem returns the position.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.model.MyOrderProductModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订单商品适配器
 *
 */
public class ShopProductAdapter3 extends BaseAdapter {
    private Context context;
    public List<MyOrderProductModel> list;
    private LayoutInflater layoutInflater;
    private ImageLoader loader;
    private DisplayImageOptions options;

    public ShopProductAdapter3(Context context, List<MyOrderProductModel> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
        loader = ImageLoader.getInstance();
        // product_mr is the placeholder for loading, empty-URI and failed images. Images are
        // cached in memory and on disk and decoded as RGB_565 to halve per-pixel memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.product_mr).showImageForEmptyUri(R.drawable.product_mr).showImageOnFail(R.drawable.product_mr)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the MyOrderProductModel.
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
            // Inflated with no parent, so the root view gets no ListView layout params.
            convertView = layoutInflater.inflate(R.layout.product_confirm_item, null);
            holder.tv_pdname = (TextView) convertView.findViewById(R.id.tv_pdname);
            holder.tv_carType = (TextView) convertView.findViewById(R.id.tv_carType);
            holder.tv_sijiPrice = (TextView) convertView.findViewById(R.id.tv_sijiPrice);
            holder.tv_4sPrice = (TextView) convertView.findViewById(R.id.tv_4sPrice);
            holder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyOrderProductModel mo = list.get(position);
        holder.tv_pdname.setText(mo.getAccessorie_name());
        // Shown exactly as getPrice returns it, with no ￥ added, unlike tv_4sPrice.
        holder.tv_sijiPrice.setText(mo.getPrice());
        holder.tv_4sPrice.setText("￥" + mo.getPrice1());
        // 原价加删除线
        holder.tv_4sPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        loader.displayImage(mo.getAccessorie_icon(), holder.image_icon, options);
        // For example, a getNums value of 3 shows as "x3".
        holder.tv_num.setText("x" + mo.getNums());
        return convertView;
    }

    class ViewHolder {
        TextView tv_pdname, tv_carType, tv_sijiPrice, tv_4sPrice, tv_num;
        ImageView image_icon;
    }

}
