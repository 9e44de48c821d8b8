/*
 * Lists the user's shop orders in tabs, each tab a status filter, with pull-up paging through a
 * list endpoint. Tab clicks reset status, page and isEnd and request page 1. Pulling from the
 * bottom advances page and asks for the next one. My_order either builds a fresh adapter for page
 * 1 or appends to the existing one, and it rolls page back when a later page fails. payInterface
 * lets rows open payment or review, and item clicks open ShopOrderDetailActivity. onResume reloads
 * from page 1 when the shared AppConfig.isOnResume flag was raised, for example by a cancelled
 * order on the detail screen.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.ShopOrderAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.interfaces.PayInterface;
import com.velrerel.model.MyOrderModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrderListActivity extends BaseActivity {

    /**
     * Recreated on each page-1 response; later pages append to its list, and item clicks read
     * orders from it.
     */
    ShopOrderAdapter adapter;

    private LinearLayout line_back;
    private TextView tv_title;
    private TextView tv_t1, tv_t2, tv_t3, tv_t4, tv_t0;
    private View view_t1, view_t2, view_t3, view_t4, view_t0;
    private LinearLayout line_isNull;
    
    private PullToRefreshListView lv_list;

    /**
     * Status filter of the current tab: "" for all, or "1", "3" or "6". It is kept so paging and
     * reloads reuse it.
     */
    private String status = "";
    /**
     * Sent as type on every request; no code here changes it.
     */
    private String type = "3";
    /**
     * One-based page last requested. Tabs and reloads set it to 1, and it is incremented before
     * each next-page request.
     */
    private int page = 1;
    /**
     * Set once a later page comes back empty; it blocks further page requests until a tab or
     * reload clears it.
     */
    private boolean isEnd = false;

    /**
     * Callbacks handed to each ShopOrderAdapter. tell does nothing, pingjia sends its title
     * argument as the review screen's order_id, and pay opens payment with id and allprice.
     */
    private PayInterface payInterface = new PayInterface() {

        @Override
        public void tell(String phone) {

        }

        @Override
        public void pingjia(String myurl, String title, int shoucan) {
            startActivity(new Intent(getApplicationContext(), ProductPingJiaActivity.class).putExtra("order_id", title));
        }

        @Override
        public void pay(String allprice, String id, int isvip) {
            startActivity(new Intent(ShopOrderListActivity.this, ZhiFuZuHeActivity.class).putExtra("order_id", id).putExtra("payPrice", allprice));

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_order_list_activity);
        initView();
        // Simulating a tap on the first status tab highlights it and loads page 1 of status "1".
        tv_t1.performClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the shared flag and reloads page 1 of the current tab, so an order cancelled on
        // the detail screen drops out of the list.
        if (AppConfig.isOnResume) {
            AppConfig.isOnResume = false;
            isEnd = false;
            page = 1;
            My_order(type, status, AppConfig.TOTAL, page);
        }
    }

    private void initView() {
        // 头部返回
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        // 标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("商城订单");

        tv_t1 = (TextView) findViewById(R.id.tv_t1);
        tv_t1.setOnClickListener(this);
        tv_t2 = (TextView) findViewById(R.id.tv_t2);
        tv_t2.setOnClickListener(this);
        tv_t3 = (TextView) findViewById(R.id.tv_t3);
        tv_t3.setOnClickListener(this);
        tv_t4 = (TextView) findViewById(R.id.tv_t4);
        tv_t4.setOnClickListener(this);
        tv_t0 = (TextView) findViewById(R.id.tv_t0);
        tv_t0.setOnClickListener(this);

        view_t1 = (View) findViewById(R.id.view_t1);
        view_t2 = (View) findViewById(R.id.view_t2);
        view_t3 = (View) findViewById(R.id.view_t3);
        view_t4 = (View) findViewById(R.id.view_t4);
        view_t0 = (View) findViewById(R.id.view_t0);

        line_isNull = (LinearLayout) findViewById(R.id.line_isNull);

        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        // Only pulling up from the list end triggers onRefresh, so it serves as load-more; there
        // is no pull-down refresh.
        lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // page is advanced before the request and stepped back if it fails; a response
                // for a page above 1 is appended to the adapter.
                if (!isEnd) {
                    page++;
                    My_order(type, status, AppConfig.TOTAL, page);
                } else {
                    // Once the end is reached, no request is sent; the spinner is stopped after
                    // 500 ms with a notice.
                    lv_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_list.onRefreshComplete();
                            Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }, 500);
                }

            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it_youhuiquan = new Intent(getApplicationContext(), ShopOrderDetailActivity.class);
                // Subtracting one maps the clicked row to its index in adapter.list, so position 1
                // opens the first order.
                it_youhuiquan.putExtra("id", adapter.list.get(position - 1).getId());
                startActivity(it_youhuiquan);
            }
        });
    }

    /**
     * Resets all five tab labels and underlines to the unselected look; each tab case calls it
     * before highlighting its own tab.
     */
    private void initTop() {
        tv_t1.setTextColor(getResources().getColor(R.color.dark));
        tv_t2.setTextColor(getResources().getColor(R.color.dark));
        tv_t3.setTextColor(getResources().getColor(R.color.dark));
        tv_t4.setTextColor(getResources().getColor(R.color.dark));
        tv_t0.setTextColor(getResources().getColor(R.color.dark));

        view_t1.setBackgroundColor(getResources().getColor(R.color.transparent));
        view_t2.setBackgroundColor(getResources().getColor(R.color.transparent));
        view_t3.setBackgroundColor(getResources().getColor(R.color.transparent));
        view_t4.setBackgroundColor(getResources().getColor(R.color.transparent));
        view_t0.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Posts type, status, total and page as JSON in the form field data. page is final so the
     * callback knows which page the reply belongs to, even if the field has changed since.
     */
    private void My_order(String type, String status, int total, final int page) {

        // 显示请求提示框
        showProgressDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("status", status);
            json.put("total", total);
            json.put("page", page);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("data", json.toString()));

        HttpsPostThread3 thread = new HttpsPostThread3(ShopOrderListActivity.this, AppConfig.My_order, params, new MyHandler(new LoadDatahandler() {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.d("拉到的数据", jsonObject.toString());
                    String error = jsonObject.optString("error");
                    String errorMsg = jsonObject.optString("errorMsg");
                    if (error == null || error.equals("") || !error.equals("0")) {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // Data 取出
                        Gson gson = new Gson();
                        List<MyOrderModel> rs = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<MyOrderModel>>() {
                        }.getType());
                        // Any successful reply first shows the list and hides the empty
                        // placeholder; the branches below may reverse this.
                        line_isNull.setVisibility(View.GONE);
                        lv_list.setVisibility(View.VISIBLE);
                        if (rs != null && rs.size() > 0) {
                            // Page 1 replaces the adapter, so a tab switch discards earlier rows;
                            // later pages append to the current adapter's list.
                            if (page == 1) {
                                adapter = new ShopOrderAdapter(ShopOrderListActivity.this, rs, payInterface, true);
                                lv_list.setAdapter(adapter);
                            } else {
                                adapter.list.addAll(rs);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page 1 installs an empty adapter so stale rows disappear,
                            // and it shows the placeholder. An empty later page marks the end; for
                            // example, an empty page 3 means pages 1 and 2 held everything.
                            if (page == 1) {
                                List<MyOrderModel> rs2 = new ArrayList<>();
                                adapter = new ShopOrderAdapter(ShopOrderListActivity.this, rs2, payInterface, true);
                                lv_list.setAdapter(adapter);
                                line_isNull.setVisibility(View.VISIBLE);
                                lv_list.setVisibility(View.GONE);
                            } else {
                                isEnd = true;
                                Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rolls back the advance only when the field still holds this request's page.
                    // A failed page 3 sets page back to 2, but if a tab switch has meanwhile reset
                    // page to 1 it is left alone.
                    if (page > 1 && ShopOrderListActivity.this.page == page) {
                        ShopOrderListActivity.this.page = page - 1;
                    }
                } finally {
                    // Runs on every path through onSuccess, including parse errors, so the pull
                    // spinner stops.
                    lv_list.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(String code, String error) {
                super.onFailure(code, error);
                // Same guarded rollback as for a parse error, so the next pull retries the failed
                // page.
                if (page > 1 && ShopOrderListActivity.this.page == page) {
                    ShopOrderListActivity.this.page = page - 1;
                }
                dlg.dismiss();
                lv_list.onRefreshComplete();
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }

        }));
        thread.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.line_back:// 返回
            finish();
            break;

        // Each tab resets paging and requests page 1 with its status code, stored in status so
        // later pages and reloads use the same filter.
        case R.id.tv_t0:// 全部
            initTop();
            tv_t0.setTextColor(getResources().getColor(R.color.btn_cheng));
            view_t0.setBackgroundColor(getResources().getColor(R.color.btn_cheng));
            status = "";
            isEnd = false;
            page = 1;
            My_order(type, "", AppConfig.TOTAL, page);
            break;

        case R.id.tv_t1:// 待付款
            initTop();
            tv_t1.setTextColor(getResources().getColor(R.color.btn_cheng));
            view_t1.setBackgroundColor(getResources().getColor(R.color.btn_cheng));
            status = "1";
            isEnd = false;
            page = 1;
            My_order(type, "1", AppConfig.TOTAL, page);
            break;

        case R.id.tv_t2:// 已付款
            initTop();
            tv_t2.setTextColor(getResources().getColor(R.color.btn_cheng));
            view_t2.setBackgroundColor(getResources().getColor(R.color.btn_cheng));
            status = "3";
            isEnd = false;
            page = 1;
            My_order(type, "3", AppConfig.TOTAL, page);
            break;

        case R.id.tv_t3:
            initTop();
            tv_t3.setTextColor(getResources().getColor(R.color.btn_cheng));
            view_t3.setBackgroundColor(getResources().getColor(R.color.btn_cheng));
            status = "6";
            isEnd = false;
            page = 1;
            My_order(type, "6", AppConfig.TOTAL, page);
            break;

        default:
            break;
        }

    }
}
