/*
 * Shows a static order detail screen whose title, back button, visible customer-service row and
 * pay button are set up in initView; back finishes the screen and the pay button opens
 * ZhiFuZuHeActivity.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrerel.BaseActivity;
import com.velrerel.R;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
    /** 返回 */
    private LinearLayout line_back;
    /** 标题 */
    private TextView tv_title;
    /** 客服 */
    private LinearLayout line_kefu;
    /** 支付 */
    private TextView tv_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        initView();
    }

    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("订单详情");

        line_kefu = (LinearLayout) findViewById(R.id.line_kefu);
        line_kefu.setOnClickListener(this);
        // The customer-service row is shown and gets this activity as click listener, but onClick
        // has no case for it here beyond super.onClick.
        line_kefu.setVisibility(View.VISIBLE);

        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.line_back:
                finish();
                break;
            case R.id.tv_pay:
                // Starts ZhiFuZuHeActivity without extras and keeps this screen on the back stack.
                startActivity(new Intent(this,ZhiFuZuHeActivity.class));
                break;
        }
    }
}
