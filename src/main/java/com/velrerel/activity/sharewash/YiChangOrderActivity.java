/*
 * Shows a paged list of orders requested with status 4. More pages load when the list is pulled up
 * from its end, and tapping an order opens a detail screen. onCreate builds the views and requests
 * page 1. Each pull raises the shared page counter and requests the next page unless isEnd is set.
 * CarwasherOrderList posts the request on a HttpsPostThread3, and its callbacks replace the
 * adapter for page 1 or append to it for later pages, switch between the list and the empty view,
 * call rollbackPage when a load does not succeed, and end the pull animation.
 */
package com.velrerel.activity.sharewash;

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
import com.velrerel.adapter.YiChangOrderAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.CarwasherOrderModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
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

/**
 * 异常订单
 *
 */
public class YiChangOrderActivity extends BaseActivity {
    private PullToRefreshListView lv_list;
    private YiChangOrderAdapter adapter;
    /**
     * The current page. It starts at 1, is increased before each load-more request and is
     * stepped back when that request fails.
     */
    private int page = 1;
    private LinearLayout line_isNull;//订单为空时显示
    /**
     * Becomes true only when a page after the first comes back empty. From then on a pull sends no
     * request and only ends the animation with a toast, and nothing in this class sets it back to
     * false.
     */
    private boolean isEnd = false;//是否到底

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yichang_order_activity);

        initView();
        CarwasherOrderList(AppConfig.TOTAL, page);
    }

    private TextView tv_title;
    private LinearLayout line_back;

    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("异常订单");
        line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        // 设置PullRefreshListView上提加载时的加载提示
        lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // 设置PullRefreshListView下拉刷新监听器
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 更新显示最后更新时间
                String updateTime = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);

                // The page is raised before the request, and rollbackPage lowers it again on
                // failure. For example, page 2 becomes 3, a failed load of 3 sets it back to 2,
                // and the next pull asks for 3 again.
                if (!isEnd) {
                    page += 1;
                    CarwasherOrderList(AppConfig.TOTAL, page);
                } else {
                    // No request is sent in this branch, so onRefreshComplete has to be called
                    // here or the list would stay in its refreshing state.
                    lv_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_list.onRefreshComplete();
                            Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT)
                                    .show();

                        }
                    }, 500);
                }
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item position runs one ahead of the adapter list index, so the first order
                // arrives as position 1 and reads index 0.
                CarwasherOrderModel model = adapter.list.get(position - 1);

                Intent intent;
                // Type "1" opens CarwasherOrderDetailActivity and every other value opens
                // DaiXiOrderDetailActivity; both screens receive only the order number.
                if (model.getType().equals("1")) {
                    intent = new Intent(getApplicationContext(), CarwasherOrderDetailActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), DaiXiOrderDetailActivity.class);
                }
                intent.putExtra("ordersn", model.getOrdersn());
                YiChangOrderActivity.this.startActivity(intent);
            }
        });
    }


    /**
     * 洗车的订单列表
     */
    private void CarwasherOrderList(int total, final int page) {
        // The page parameter is final, so the callbacks keep the page this request asked for. By
        // the time the reply arrives it can differ from the page field, and rollbackPage compares
        // the two.
        showProgressDialog();
        JSONObject jobj = new JSONObject();
        try {
            // The request body is one form field named data holding this JSON: status fixed at 4,
            // the page size from AppConfig.TOTAL, and the page number.
            jobj.put("status", 4);
            jobj.put("total", total);
            jobj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", jobj.toString()));
        HttpsPostThread3 postHeepback = new HttpsPostThread3(this, AppConfig.CarwasherOrderList, params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                try {
                    JSONObject jsonObject2 = new JSONObject(result);
                    Log.d("拉到的数据", jsonObject2.toString());
                    String error = jsonObject2.optString("error");
                    String errorMsg = jsonObject2.optString("errorMsg");
                    String time = jsonObject2.optString("time");
                    // When the reply carries a time, the local value from DateUtill.getNowTimeCuo
                    // minus the server value is saved under timeCha as a string. For example, 1000
                    // locally and 990 from the server store "10".
                    if (!time.equals("")) {
                        int nowtime = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int newTime = Integer.parseInt(time);

                        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(getApplicationContext());
                        sp.setValue("timeCha", nowtime - newTime + "");
                    }

                    // Success needs error to read exactly "0". A missing error field yields ""
                    // from optString and takes the failure branch, which rolls back the page and
                    // shows errorMsg.
                    if (!error.equals("") && error.equals("0")) {
                        List<CarwasherOrderModel> list = new Gson().fromJson(jsonObject2.getString("data"), new TypeToken<List<CarwasherOrderModel>>() {
                        }.getType());
                        // The list is made visible first so that only the empty-first-page case
                        // below shows the empty view instead.
                        line_isNull.setVisibility(View.GONE);
                        lv_list.setVisibility(View.VISIBLE);
                        if (list != null && list.size() > 0) {
                            // Page 1 builds a fresh adapter. Later pages append to the adapter's
                            // list and notify it, which relies on the adapter that page 1 created.
                            if (page == 1) {
                                adapter = new YiChangOrderAdapter(YiChangOrderActivity.this, list);
                                lv_list.setAdapter(adapter);
                            } else {
                                adapter.list.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty first page installs an empty adapter and swaps in the empty
                            // view. An empty later page sets isEnd and keeps the page value, so
                            // later pulls send no request.
                            if (page == 1) {
                                ArrayList<CarwasherOrderModel> list2 = new ArrayList<CarwasherOrderModel>();
                                adapter = new YiChangOrderAdapter(YiChangOrderActivity.this, list2);
                                lv_list.setAdapter(adapter);
                                line_isNull.setVisibility(View.VISIBLE);
                                lv_list.setVisibility(View.GONE);
                            } else {
                                isEnd = true;
                                Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        rollbackPage(page);
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON also undoes the page increase.
                    rollbackPage(page);
                } finally {
                    // 告诉Listview数据已加载完成
                    lv_list.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(String error_code, String result) {
                super.onFailure(error_code, result);
                dlg.dismiss();
                // This path has no finally block, so the refresh animation is ended here before
                // the page is rolled back.
                lv_list.onRefreshComplete();
                rollbackPage(page);
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
        }));
        postHeepback.start();
    }


    /**
     * Steps the page counter back when a load-more request for that page did not succeed, so the
     * next pull asks for the same page again.
     */
    private void rollbackPage(int failedPage) {
        // Page 1 is never lowered, and the field changes only while it still equals the failed
        // page. For example, if page is already 4 when the reply for 3 fails, nothing changes.
        if (failedPage > 1 && page == failedPage) {
            page = failedPage - 1;
        }
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back://返回
                finish();
                break;

            default:
                break;
        }
    }

}
