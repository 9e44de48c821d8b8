/*
 * Binds ProductShopModel items to product_confirm_item rows. Each row shows the name, the current
 * price as getPrice returns it, the original price with a ￥ prefix struck through, a quantity
 * written as "x" plus the count, and an icon loaded through Universal Image Loader. The adapter
 * only displays data and sets no click handlers. getItem returns the position.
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
import com.velrerel.model.ProductShopModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 确认订单商品适配器
 *
 */
public class ShopProductAdapter2 extends BaseAdapter {
    private Context context;
    public List<ProductShopModel> list;
    private LayoutInflater layoutInflater;
    private ImageLoader loader;
    private DisplayImageOptions options;

    public ShopProductAdapter2(Context context, List<ProductShopModel> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
        loader = ImageLoader.getInstance();
        // product_mr covers loading, empty-URI and failed images. Images are cached in memory and
        // on disk and decoded as RGB_565 to halve per-pixel memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.product_mr).showImageForEmptyUri(R.drawable.product_mr).showImageOnFail(R.drawable.product_mr)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the ProductShopModel.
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
            // Uses the same confirm-item layout as ShopProductAdapter3; it is inflated without a
            // parent, so the root gets no ListView layout params.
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
        ProductShopModel mo = list.get(position);
        holder.tv_pdname.setText(mo.getName());
        // No currency prefix is added here, unlike the original price below, so any ￥ must already
        // be in getPrice's value.
        holder.tv_sijiPrice.setText(mo.getPrice());
        holder.tv_4sPrice.setText("￥" + mo.getPrice1());
        // 原价加删除线
        holder.tv_4sPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        loader.displayImage(mo.getIcon(), holder.image_icon, options);
        // For example, a getShuliang value of 2 shows as "x2".
        holder.tv_num.setText("x" + mo.getShuliang());
        return convertView;
    }

    class ViewHolder {
        TextView tv_pdname, tv_carType, tv_sijiPrice, tv_4sPrice, tv_num;
        ImageView image_icon;
    }

}
