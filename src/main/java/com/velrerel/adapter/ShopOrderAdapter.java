/*
 * Binds MyOrderModel orders to shop_order_item rows showing shop name, status text, time, goods
 * and a ￥ total, with a label chosen by isFlag. On every bind the evaluate, pay and in-store-pay
 * buttons and the total views are first reset to defaults. Their visibility is then worked out
 * from the order's status, pay_type and type strings. Button clicks are forwarded to a
 * PayInterface together with the order id and the row position.
 */
package com.velrerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrerel.R;
import com.velrerel.interfaces.PayInterface;
import com.velrerel.model.MyOrderModel;

import java.util.List;

/**
 * 订单列表适配器
 *
 */
public class ShopOrderAdapter extends BaseAdapter {
    public List<MyOrderModel> list;
    /**
     * When true, the item label reads 商品名称; when false, it reads 服务项目.
     */
    boolean isFlag;
    Context context;

    private LayoutInflater layoutInflater;
    private PayInterface payInterface;

    /**
     * The context parameter is used here only to get the LayoutInflater.
     */
    public ShopOrderAdapter(Context context, List<MyOrderModel> list,
                            PayInterface payInterface, boolean isFlag) {
        this.list = list;
        this.isFlag = isFlag;
        this.payInterface = payInterface;
        layoutInflater = LayoutInflater.from(context);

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
            convertView = layoutInflater.inflate(R.layout.shop_order_item, null);
            holder.tv_shopName = (TextView) convertView.findViewById(R.id.tv_shopName);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_ytime = (TextView) convertView.findViewById(R.id.tv_ytime);
            holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
            holder.tv_heji = (TextView) convertView.findViewById(R.id.tv_heji);
            holder.tv_daodian_pay = (TextView) convertView.findViewById(R.id.tv_daodian_pay);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            holder.tv_pingjia = (TextView) convertView.findViewById(R.id.tv_pingjia);
            holder.tv_sd = (TextView) convertView.findViewById(R.id.tv_sd);
            holder.tv_fs = (TextView) convertView.findViewById(R.id.tv_fs);
            holder.line_sd = (LinearLayout) convertView.findViewById(R.id.line_sd);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getStatus and getType below are compared without null checks, so both must be non-null;
        // pay_type is checked for null.
        final MyOrderModel model = list.get(position);
        if (isFlag)
            holder.tv_fs.setText("商品名称：");
        else
            holder.tv_fs.setText("服务项目：");
        //商品订单状态
        holder.tv_pingjia.setVisibility(View.GONE);
        // Resetting every bind keeps a recycled view from carrying over button and total
        // visibility from another order.
        holder.tv_pay.setVisibility(View.GONE);
        holder.tv_daodian_pay.setVisibility(View.GONE);
        holder.tv_sd.setVisibility(View.VISIBLE);
        holder.tv_heji.setVisibility(View.VISIBLE);
        // Status "6" shows only the evaluate button. Status "3" hides all three buttons and leaves
        // the totals visible. Any other status falls through to the pay_type rule.
        if (model.getStatus().equals("6"))
            holder.tv_pingjia.setVisibility(View.VISIBLE);
        else if (!model.getStatus().equals("3")) {
            // pay_type "1" hides the totals and shows no button. Any other pay_type, including
            // null, shows the pay button and the totals.
            if (model.getPay_type() != null && model.getPay_type().equals("1")) {
                holder.tv_daodian_pay.setVisibility(View.GONE);
                holder.tv_sd.setVisibility(View.GONE);
                holder.tv_heji.setVisibility(View.GONE);
            } else {
                holder.tv_pay.setVisibility(View.VISIBLE);
                holder.tv_sd.setVisibility(View.VISIBLE);
                holder.tv_heji.setVisibility(View.VISIBLE);
            }
        }
        // Type "3" overrides the branches above and always shows the totals. For example, status
        // "2" with pay_type "1" first hides tv_sd and tv_heji, then this re-shows them, and the
        // pay button stays hidden.
        if (model.getType().equals("3")) {
            holder.tv_sd.setVisibility(View.VISIBLE);
            holder.tv_heji.setVisibility(View.VISIBLE);
        }
        //订单总金额
        holder.tv_heji.setText("￥" + model.getPrice());
        holder.tv_shopName.setText(model.getBranch_name());
        holder.tv_status.setText(model.getStatus_name());
        holder.tv_ytime.setText(model.getYtime());
        holder.tv_goods.setText(model.getGoods());
        // Listeners are set again on every bind, so the captured model and position belong to the
        // order now shown.
        holder.tv_pingjia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the order id twice, then the row position.
                payInterface.pingjia(model.getId(), model.getId(), position);

            }
        });

        holder.tv_daodian_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwards an empty string, no matter which order was tapped.
                payInterface.tell("");
            }
        });
        holder.tv_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the order price, the order id and the row position.
                payInterface.pay(model.getPrice(), model.getId(), position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView tv_daodian_pay, tv_pay, tv_pingjia, tv_shopName,
                tv_status, tv_ytime, tv_goods, tv_heji, tv_sd, tv_fs;
        LinearLayout line_sd;

    }

}
