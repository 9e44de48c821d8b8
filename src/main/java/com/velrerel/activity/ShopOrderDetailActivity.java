/*
 * Shows one shop order, fetched by the id passed in the starting Intent, and lets the user cancel,
 * pay or review it depending on its status. order posts the id to the order endpoint, parses the
 * reply into borderModel and hands it to setData. setData fills the text views, rebuilds the
 * product list adapter and picks which action buttons are visible. Order_delete is reached only
 * through the confirmation dialog; on success it raises the shared AppConfig.isOnResume flag and
 * closes the screen so the screen it returns to can reload. onResume refetches the order only when
 * that flag has been raised elsewhere, clearing it first.
 */
package com.velrerel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.ShopProductAdapter3;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.MyOrderProductModel;
import com.velrerel.model.ShopOrderModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrderDetailActivity extends BaseActivity {
    private LinearLayout line_back;
    private TextView tv_title;

    private TextView tv_orderSn, tv_shopName, tv_shopadr, tv_ytime, tv_name, tv_phone, tv_allprice, tv_dikou, tv_shizhifu, tv_ctime, tv_jianshu, tv_heji, tv_daifw, tv_del, tv_pay, tv_pingjia;
    private MyListView lv_list;

    /**
     * Starts over the empty list built in initView; setData swaps in a new adapter over the
     * order's goods rather than filling that list.
     */
    private ShopProductAdapter3 adapter;
    private List<MyOrderProductModel> list;
    /**
     * Parsed order from the last successful fetch; it stays null until then, which the review
     * click checks before launching.
     */
    private ShopOrderModel borderModel;
    /**
     * Order id taken from the "id" Intent extra; it is sent as order_id to the payment and review
     * screens and is the id passed to delete.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_order_detail_activity);
        id = getIntent().getStringExtra("id");
        initView();
        // A missing or empty id sends no request and leaves the views blank.
        if (id != null && !id.equals("")) {
            order(id);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is shared between screens; clearing it before reloading means one raised flag
        // causes a single refetch here.
        if (AppConfig.isOnResume) {
            AppConfig.isOnResume = false;
            if (id != null && !id.equals("")) {
                order(id);
            }

        }
    }

    private void initView() {
        // 头部返回
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);

        // 标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("订单详情");

        tv_orderSn = (TextView) findViewById(R.id.tv_orderSn);
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        tv_shopadr = (TextView) findViewById(R.id.tv_shopadr);
        tv_ytime = (TextView) findViewById(R.id.tv_ytime);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_allprice = (TextView) findViewById(R.id.tv_allprice);
        tv_dikou = (TextView) findViewById(R.id.tv_dikou);
        tv_shizhifu = (TextView) findViewById(R.id.tv_shizhifu);
        tv_ctime = (TextView) findViewById(R.id.tv_ctime);
        tv_jianshu = (TextView) findViewById(R.id.tv_jianshu);
        tv_heji = (TextView) findViewById(R.id.tv_heji);
        tv_daifw = (TextView) findViewById(R.id.tv_daifw);

        tv_del = (TextView) findViewById(R.id.tv_del);
        tv_del.setOnClickListener(this);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
        tv_pingjia.setOnClickListener(this);

        lv_list = (MyListView) findViewById(R.id.lv_list);

        list = new ArrayList<>();
        adapter = new ShopProductAdapter3(ShopOrderDetailActivity.this, list);
        lv_list.setAdapter(adapter);
        lv_list.setFocusable(false);
    }

    /**
     * Copies borderModel into the views, so callers must set it to a non-null value first. Branch
     * name and address keep their previous text when the order has no branch detail.
     */
    private void setData() {
        tv_orderSn.setText(borderModel.getOrdersn());
        tv_name.setText(borderModel.getUname());
        tv_phone.setText(borderModel.getUmobile());
        if (borderModel.getBranchDetail() != null) {
            tv_shopName.setText(borderModel.getBranchDetail().getName());
            tv_shopadr.setText(borderModel.getBranchDetail().getAddress());
        }

        tv_ytime.setText(borderModel.getYtime());

        // Sums the per-product quantities, which arrive as strings; goods with nums "2" and "3"
        // give the label 共5件商品. With no goods the loop does not run and the count is 0.
        int nums = 0;
        for (int i = 0; borderModel.getGoods() != null && i < borderModel.getGoods().size(); i++) {
            nums += Integer.parseInt(borderModel.getGoods().get(i).getNums());
        }
        tv_jianshu.setText("共" + nums + "件商品");
        tv_allprice.setText("￥" + borderModel.getAmount());
        tv_ctime.setText(borderModel.getCreatetime());
        // The deduction line shows the integral value with a minus prefix, while the paid and
        // total lines both show final_price.
        tv_dikou.setText("-￥" + borderModel.getIntegral());
        tv_shizhifu.setText("￥" + borderModel.getFinal_price());
        tv_heji.setText("￥" + borderModel.getFinal_price());
        // 商品
        if (borderModel.getGoods() != null && borderModel.getGoods().size() > 0) {
            adapter = new ShopProductAdapter3(ShopOrderDetailActivity.this, borderModel.getGoods());
            lv_list.setAdapter(adapter);
        }
        // Status picks the action row: "5" shows only the review button, "1" shows cancel and pay,
        // and every other status hides all three and shows tv_daifw instead.
        if (borderModel.getStatus().equals("5")) {// 交易完成
            tv_del.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_daifw.setVisibility(View.GONE);
            tv_pingjia.setVisibility(View.VISIBLE);
        } else if (borderModel.getStatus().equals("1")) {// 待付款
            tv_del.setVisibility(View.VISIBLE);
            tv_pay.setVisibility(View.VISIBLE);
            tv_pingjia.setVisibility(View.GONE);
            tv_daifw.setVisibility(View.GONE);
        } else {
            tv_del.setVisibility(View.GONE);
            tv_pay.setVisibility(View.GONE);
            tv_pingjia.setVisibility(View.GONE);
            tv_daifw.setVisibility(View.VISIBLE);
        }

    }

    /**
     * @param id 【String】 订单id
     */
    private void order(String id) {
        // 显示请求提示框
        showProgressDialog();
        // The request body is one form field named data carrying {"id": id} as JSON text.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("data", json.toString()));

        // Both callbacks dismiss the progress dialog opened above before handling the reply.
        HttpsPostThread3 thread = new HttpsPostThread3(ShopOrderDetailActivity.this, AppConfig.order, params, new MyHandler(new LoadDatahandler() {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String error = jsonObject.optString("error");
                    String errorMsg = jsonObject.optString("errorMsg");

                    // 获取到时间，求出误差
                    String time = jsonObject.optString("time");
                    // 求出误差
                    if (!time.equals("")) {
                        // Stores local minus server time under "timeCha" whenever the reply
                        // carries a time. For example, a local value of 1000 against a server time
                        // of 990 stores "10"; both values are parsed as int.
                        int nowTimeCha = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int serverTime = Integer.parseInt(time);
                        int a = nowTimeCha - serverTime;
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", "" + a);
                    }
                    // Only an error value of exactly "0" counts as success. A missing error key
                    // yields "" from optString and is shown like any other failure, using
                    // errorMsg.
                    if (error == null || error.equals("") || !error.equals("0")) {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // A success reply without a data key, or data that parses to null, leaves
                        // the views as they were.
                        if (jsonObject.has("data")) {
                            Gson gson = new Gson();
                            borderModel = gson.fromJson(jsonObject.getString("data"), ShopOrderModel.class);
                            if (borderModel != null) {
                                setData();
                            }
                        }

                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON or Gson mapping failures are only logged; the user sees no
                    // message.
                    e.printStackTrace();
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

        }));
        thread.start();
    }

    /**
     * Same request shape as order, sent to the delete endpoint; it is invoked only after the user
     * confirms in showDialog_confirm.
     */
    private void Order_delete(String id) {
        // 显示请求提示框
        showProgressDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("data", json.toString()));

        HttpsPostThread3 thread = new HttpsPostThread3(ShopOrderDetailActivity.this, AppConfig.Order_delete, params, new MyHandler(new LoadDatahandler() {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String error = jsonObject.optString("error");
                    String errorMsg = jsonObject.optString("errorMsg");

                    // 获取到时间，求出误差
                    String time = jsonObject.optString("time");
                    // 求出误差
                    if (!time.equals("")) {
                        int nowTimeCha = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int serverTime = Integer.parseInt(time);
                        int a = nowTimeCha - serverTime;
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", "" + a);
                    }
                    if (error == null || error.equals("") || !error.equals("0")) {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // Raising the shared flag before finishing lets the screen underneath,
                        // such as the order list, reload in its onResume. A rejected delete does
                        // not raise it, so nothing reloads then.
                        AppConfig.isOnResume=true;
                        finish();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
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

        }));
        thread.start();
    }

    /**
     * Builds a centred dialog from dialog_01, setting the window content after show(). Cancel only
     * dismisses it; confirm dismisses it and starts the delete for the current id.
     */
    private void showDialog_confirm() {
        final AlertDialog dialog1 = new AlertDialog.Builder(ShopOrderDetailActivity.this, R.style.dialog).create();
        dialog1.show();
        Window window = dialog1.getWindow();
        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        window.setContentView(R.layout.dialog_01);

        final TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);
        final TextView text_cancel = (TextView) window.findViewById(R.id.text_cancel);
        final TextView text_ok = (TextView) window.findViewById(R.id.text_ok);
        dialog_msg.setText("确定取消订单？");
        text_cancel.setText("取消");
        text_ok.setText("确定");
        // 取消
        text_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });

        // 确认
        text_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                Order_delete(id);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        case R.id.line_back:// 返回
            finish();
            break;
        // Cancelling an order asks for confirmation instead of deleting directly.
        case R.id.tv_del:
            showDialog_confirm();
            break;

        case R.id.tv_pay:// 付款
            // Passes the order id and final price to the payment screen as order_id and payPrice.
            startActivity(new Intent(ShopOrderDetailActivity.this, ZhiFuZuHeActivity.class).putExtra("order_id", id).putExtra("payPrice", borderModel.getFinal_price()));
            break;

        case R.id.tv_pingjia:// 评价
            // Review opens only once an order has loaded.
            if (borderModel != null) {
                startActivity(new Intent(getApplicationContext(), ProductPingJiaActivity.class).putExtra("order_id", id));
            }
            break;
        default:
            break;
        }

    }
}
