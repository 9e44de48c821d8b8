/*
 * Pays for one order. onCreate shows payPrice if it was passed, then OrderPayInfo sends order_id
 * and orderNo; the reply sets id, replaces price and fills the list of pay types. Choosing a row
 * in the list reaches pay_type and notify_url through payTypeInterface. The pay button does
 * nothing until both id and pay_type are set. With an empty notify_url it calls OrderPay on the
 * server; otherwise it calls Billing.pay with price. Both success paths end in paid(), while
 * result() is the shared response check that records the time offset and keeps only replies whose
 * error is "0".
 */
package com.velrerel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.Select_pay_Adapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.interfaces.PayTypeInterface;
import com.velrerel.model.PayTypeModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import stub.pay.Billing;

/**
 * 订单支付：订单来自 order_id（带 payPrice），或扫码得到的 orderNo。余额、积分支付由后台扣减；
 * 回调地址不为空的是在线支付（微信、支付宝等），交给支付渠道。
 */
public class ZhiFuZuHeActivity extends BaseActivity {
    private LinearLayout line_back;
    private TextView tv_title, tv_price, tv_pay;
    private MyListView lv_list;

    private Select_pay_Adapter adapter;
    /** 后台返回的订单 id，取到订单前为 null */
    private String id;
    /**
     * Starts as the payPrice extra and is replaced by the server's price. The latest value is the
     * amount passed to Billing.pay.
     */
    private String price;
    /** 选中的支付方式 */
    private String pay_type, notify_url;

    /**
     * In the shown code this is the only place pay_type and notify_url change, so both stay null
     * until the adapter calls setType.
     */
    private PayTypeInterface payTypeInterface = new PayTypeInterface() {

        @Override
        public void setType(String id, String notify_url) {
            pay_type = id;
            // Qualified because the notify_url parameter shadows the field.
            ZhiFuZuHeActivity.this.notify_url = notify_url;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhifu_zuhe_activity);
        price = getIntent().getStringExtra("payPrice");
        initView();
        // Either extra may be null; JSONObject.put with a null value leaves that key out of the
        // request.
        OrderPayInfo(getIntent().getStringExtra("order_id"), getIntent().getStringExtra("orderNo"));
    }

    private void initView() {
        // 头部返回
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("订单支付");

        tv_price = (TextView) findViewById(R.id.tv_price);
        // Null when the page opens from a scanned orderNo; the price is then shown once the reply
        // arrives.
        if (price != null) {
            tv_price.setText("￥" + price);
        }
        lv_list = (MyListView) findViewById(R.id.lv_list);
        lv_list.setFocusable(false);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
    }

    /**
     * 取订单金额与支付方式；没有订单时后台回 errorMsg
     */
    private void OrderPayInfo(String order_id, String orderNo) {
        showProgressDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", order_id);
            json.put("orderNo", orderNo);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("data", json.toString()));

        new HttpsPostThread3(this, AppConfig.OrderPayInfo, params, new MyHandler(new LoadDatahandler() {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                dlg.dismiss();
                try {
                    // A null result means either an error reply, already toasted inside result(),
                    // or unparseable text, so nothing below runs.
                    JSONObject jsonObject = result(data);
                    if (jsonObject != null) {
                        // getJSONObject throws when "data" is missing or not an object. The
                        // exception is caught below, id stays null, and paying remains blocked.
                        JSONObject order = jsonObject.getJSONObject("data");
                        id = order.optString("id");
                        price = order.optString("price");
                        tv_price.setText("￥" + price);
                        // "notify" holds a JSON array; the TypeToken gives Gson the generic List
                        // type.
                        List<PayTypeModel> list = new Gson().fromJson(order.optString("notify"), new TypeToken<List<PayTypeModel>>() {
                        }.getType());
                        // 默认选中第一种支付方式
                        adapter = new Select_pay_Adapter(ZhiFuZuHeActivity.this, list, payTypeInterface, true);
                        lv_list.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String error) {
                super.onFailure(code, error);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

        })).start();
    }

    /**
     * 余额或积分支付，后台扣减并把订单改为已付款
     */
    private void OrderPay() {
        showProgressDialog();
        JSONObject json = new JSONObject();
        try {
            // Sends the server's order id from OrderPayInfo, not the order_id extra.
            json.put("id", id);
            json.put("pay_type", pay_type);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("data", json.toString()));

        new HttpsPostThread3(this, AppConfig.OrderPay, params, new MyHandler(new LoadDatahandler() {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                dlg.dismiss();
                // paid() runs only when error is "0".
                if (result(data) != null) {
                    paid();
                }
            }

            @Override
            public void onFailure(String code, String error) {
                super.onFailure(code, error);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

        })).start();
    }

    /**
     * 记下时间差；error 为 "0" 时返回整个 JSON，否则提示 errorMsg 并返回 null
     */
    private JSONObject result(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String time = jsonObject.optString("time");
            if (!time.equals("")) {
                // Local timestamp minus the server "time", stored as "timeCha"; for example, 1000
                // minus 990 stores "10".
                int a = Integer.parseInt(DateUtill.getNowTimeCuo()) - Integer.parseInt(time);
                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", "" + a);
            }
            if (jsonObject.optString("error").equals("0")) {
                return jsonObject;
            }
            Toast.makeText(getApplicationContext(), jsonObject.optString("errorMsg"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 支付成功：订单列表、详情回到前台时刷新
     */
    private void paid() {
        // pay_result_callback_msg is a format string whose placeholder receives the status text.
        Toast.makeText(getApplicationContext(), getString(R.string.pay_result_callback_msg, "支付成功"), Toast.LENGTH_SHORT).show();
        AppConfig.isOnResume = true;
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.line_back:// 返回
            finish();
            break;
        case R.id.tv_pay:// 付款
            // 订单与支付方式都取到后才能付款
            if (id == null || pay_type == null) {
                break;
            }
            // A null or empty notify_url means the server deducts the payment itself rather than
            // going through an online channel.
            if (notify_url == null || notify_url.equals("")) {
                OrderPay();
            } else if (Billing.pay(pay_type, notify_url, price)) {
                // Reached only when Billing.pay returns true.
                paid();
            } else {
                // On false the page stays open so the user can try again.
                Toast.makeText(getApplicationContext(), getString(R.string.pay_result_callback_msg, "未支付"), Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }
}
