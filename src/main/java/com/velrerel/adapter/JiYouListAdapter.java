/*
 * Shows BYGoodsModel items in a RecyclerView and lets the user pick one as an activity result.
 * Data arrives through setData, and each bind stores the row's model in its tag. A click on an
 * unselected row marks it selected, sets it as the hosting activity's result in an Intent under
 * "model" and finishes that activity. getSelectedData scans the same list for the first selected
 * entry.
 */
package com.velrerel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.R;
import com.velrerel.model.BYGoodsModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JiYouListAdapter extends RecyclerView.Adapter<JiYouListAdapter.JiYouItemViewHolder> {

    private List<BYGoodsModel> list;

    /**
     * Stores the list by reference without notifying. It must run before the RecyclerView asks for
     * getItemCount, which reads list directly.
     */
    public void setData(List<BYGoodsModel> data) {
        list = data;
    }

    @Override
    public JiYouItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the row's layout params and
        // leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.baoyang_item_item2, parent, false);
        JiYouItemViewHolder holder = new JiYouItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(JiYouItemViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class JiYouItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private ImageView iv_jyChoose;
        private TextView tv_jyDesc;

        private TextView tv_columName;

        private TextView tv_sellPrice;
        private TextView tv_orginalPrice;

        private TextView jiyou_change;

        public JiYouItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.jy_iv);
            iv_jyChoose = itemView.findViewById(R.id.jy_choose);
            tv_jyDesc = itemView.findViewById(R.id.jy_desc);
            tv_columName = itemView.findViewById(R.id.tv_columName);
            tv_sellPrice = itemView.findViewById(R.id.jy_sell_price);
            tv_orginalPrice = itemView.findViewById(R.id.jy_original_price);
            jiyou_change = itemView.findViewById(R.id.jiyou_change);

            // There is one listener per holder. The model it acts on comes from the tag set in
            // bind, so it matches the row's current item even after recycling.
            itemView.setOnClickListener(this);
        }

        public void bind(BYGoodsModel goodsModel) {
            itemView.setTag(goodsModel);
            tv_columName.setText(goodsModel.getName());
            ImageLoader.getInstance().displayImage(goodsModel.getIcon(), icon);
            tv_jyDesc.setText(goodsModel.getSpecifications());
            tv_sellPrice.setText("￥ " + goodsModel.getPrice());
            tv_orginalPrice.setText("原价：￥ " + goodsModel.getPrice1());
            // The jiyou_change text is fixed; only its visibility varies with the selection.
            jiyou_change.setText("完成");
            // Selected rows show iv_jyChoose and hide jiyou_change, and unselected rows do the
            // reverse. Both are set on every bind because holders are recycled.
            if (goodsModel.isSelect()) {
                iv_jyChoose.setVisibility(View.VISIBLE);
                jiyou_change.setVisibility(View.GONE);
            } else {
                iv_jyChoose.setVisibility(View.GONE);
                jiyou_change.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            BYGoodsModel goodsModel = (BYGoodsModel) v.getTag();
            boolean select = goodsModel.isSelect();
            // Clicking an already selected row does nothing. Otherwise the flag is set before the
            // model goes into the Intent, so the receiver sees it selected.
            if (!select) {
                goodsModel.setSelect(true);
                Intent intent = new Intent();
                intent.putExtra("model", goodsModel);
                ((Activity) v.getContext()).setResult(Activity.RESULT_OK,intent);
                ((Activity) v.getContext()).finish();
            }
        }
    }

    /**
     * Returns the first selected item in list order, or null when none is selected or the list is
     * empty.
     */
    public BYGoodsModel getSelectedData(){
        for (BYGoodsModel goodsModel : list) {
            if(goodsModel.isSelect()){
                return goodsModel;
            }
        }
        return null;
    }
}
