/*
 * Binds ShopProductModel items to product_item rows. Each row shows the name, the current price
 * with a ￥ prefix, the original price with a ￥ prefix struck through, and an icon loaded through
 * Universal Image Loader with product_mr as the placeholder. The adapter only displays data and
 * sets no click handlers. getItem returns the position rather than the model.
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
import com.velrerel.model.ShopProductModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品列表适配器
 *
 */
public class ShopProductAdapter extends BaseAdapter {
    private Context context;
    public List<ShopProductModel> list;
    private LayoutInflater layoutInflater;
    private ImageLoader loader;
    private DisplayImageOptions options;

    public ShopProductAdapter(Context context, List<ShopProductModel> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
        loader = ImageLoader.getInstance();
        // product_mr stands in while loading, for an empty URI and on failure. Images are cached
        // in memory and on disk and decoded as RGB_565 to halve per-pixel memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.product_mr).showImageForEmptyUri(R.drawable.product_mr).showImageOnFail(R.drawable.product_mr)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position; callers read the model from list.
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
            // Inflated with no parent, so the row root gets no layout params from the ListView.
            convertView = layoutInflater.inflate(R.layout.product_item, null);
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
        ShopProductModel mo = list.get(position);
        holder.tv_pdname.setText(mo.getName());
        holder.tv_sijiPrice.setText("￥" + mo.getPrice());
        holder.tv_4sPrice.setText("￥" + mo.getPrice1());
        // 原价加删除线
        holder.tv_4sPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Replaces any image left from a recycled row, showing the placeholder until the new icon
        // loads.
        loader.displayImage(mo.getIcon(), holder.image_icon, options);
        return convertView;
    }

    class ViewHolder {
        /**
         * tv_carType and tv_num are looked up but not written in getView.
         */
        TextView tv_pdname, tv_carType, tv_sijiPrice, tv_4sPrice, tv_num;
        ImageView image_icon;
    }

}
