/*
 * Shows a paged list of orders from the AppConfig.My_order endpoint, filtered by a status picked
 * through tab TextViews, and sends row actions to scan, pay and review screens. A tab click
 * highlights the tab, resets page and isEnd, and requests page 1. Pulling past the list end
 * requests the next page, which the success handler appends to the adapter. The fields status,
 * page and isEnd are shared by tab clicks, onResume, the refresh listener and the network
 * callbacks, and a failed later page rolls page back so the same page is asked for again.
 */
package com.velrerel.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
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
import com.velrerel.common.MyApplication;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.interfaces.PayInterface;
import com.velrerel.model.MyOrderModel;
import com.velrerel.utils.PermissionTool;
import com.velrerel.zbar.ScanCaptureAct;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FuWuOrderListActivity extends BaseActivity {
    /**
     * Replaced each time page 1 loads and appended to for later pages; the item click listener
     * reads orders from its list.
     */
    ShopOrderAdapter adapter;
    private LinearLayout line_back;
    private TextView tv_title;
    private TextView tv_t1, tv_t2, tv_t3, tv_t4, tv_t0;
    private View view_t1, view_t2, view_t3, view_t4, view_t0;
    private LinearLayout line_isNull;
    private PullToRefreshListView lv_list;
    /**
     * Filter sent with every request, set by onClick so that onResume and pull-to-refresh reload
     * the tab currently selected; the tv_t0 tab uses the empty string.
     */
    private String status = "";
    /**
     * Sent as the type field of every request; the shown code never changes it.
     */
    private String type = "1";

    /**
     * 1-based number of the last page requested: reset to 1 by tab clicks and onResume,
     * incremented before each pull, and decremented by the callbacks when that page fails.
     */
    private int page = 1;
    /**
     * Becomes true when a page after the first comes back empty, and blocks further pull requests
     * until a tab click or onResume resets it.
     */
    private boolean isEnd = false;

    public String[] PERMISSIONS2 = {Manifest.permission.CAMERA,};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_order_list_activity);

        initView();

        // Firing tv_t1's click runs onClick, so the screen opens with that tab highlighted and its
        // first page (status "1") loading.
        tv_t1.performClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // AppConfig.isOnResume is a static flag shared across the app; it is cleared before
        // reloading so one setting of it causes only one reload, which restarts from page 1 with
        // the current status.
        if (AppConfig.isOnResume) {
            AppConfig.isOnResume = false;
            isEnd = false;
            page = 1;
            My_order(type, status, AppConfig.TOTAL, page);
        }
    }

    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("服务订单");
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
        view_t1 = findViewById(R.id.view_t1);
        view_t2 = findViewById(R.id.view_t2);
        view_t3 = findViewById(R.id.view_t3);
        view_t4 = findViewById(R.id.view_t4);
        view_t0 = findViewById(R.id.view_t0);

        line_isNull = (LinearLayout) findViewById(R.id.line_isNull);

        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        // PULL_FROM_END means only pulling past the bottom calls onRefresh, so this listener loads
        // more pages rather than refreshing from the top.
        lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新UI显示
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Example: with page 2 loaded and isEnd false, page becomes 3 and page 3 is
                // requested. Once isEnd is set, no request is made, but onRefreshComplete must
                // still be called (here after 500 ms) or the pull indicator stays showing.
                if (!isEnd) {
                    page++;
                    My_order(type, status, AppConfig.TOTAL, page);
                } else {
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
                Intent intent_order = new Intent(getApplicationContext(), FuWuOrderDetailActivity.class);
                // PullToRefreshListView puts a header view in its inner ListView, so row positions
                // are one higher than adapter indexes and position - 1 is needed.
                intent_order.putExtra("id", adapter.list.get(position - 1).getId());
                startActivity(intent_order);
            }
        });
    }

    /**
     * Resets all five tabs to dark text and a transparent underline so onClick can then highlight
     * only the chosen tab.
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
     * Packs type, status, total and page into one JSON object sent as the single "data" form field
     * on a background HttpsPostThread3; the result comes back through MyHandler to the
     * LoadDatahandler below. The page argument is kept so the callbacks can tell whether their
     * response still matches the field page.
     */
    private void My_order(String type, final String status, int total, final int page) {
        // The dialog opened here is closed with dlg.dismiss() in both onSuccess and onFailure.
        showProgressDialog();
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("status", status);
            object.put("total", total);
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", object.toString()));
        HttpsPostThread3 thread = new HttpsPostThread3(this, AppConfig.My_order, params, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    Log.d("拉到的数据",object.toString());
                    // optString returns "" for a missing key, so a response without error goes to
                    // the else branch and is treated as a failure.
                    String errorJson = object.optString("error");
                    String message = object.optString("errorMsg");
                    if (!errorJson.equals("") && errorJson.equals("0")) {
                        Gson gson = new Gson();
                        List<MyOrderModel> list = gson.fromJson(object.getString("data"), new TypeToken<List<MyOrderModel>>() {
                        }.getType());

                        // Shows the list again in case an empty first page from an earlier tab hid
                        // it.
                        line_isNull.setVisibility(View.GONE);
                        lv_list.setVisibility(View.VISIBLE);

                        if (list != null && list.size() > 0) {
                            // A first page replaces the adapter, dropping the previous tab's rows;
                            // later pages are added to the existing list.
                            if (page == 1) {
                                adapter = new ShopOrderAdapter(FuWuOrderListActivity.this, list, payInterface,false);
                                lv_list.setAdapter(adapter);
                            } else {
                                adapter.list.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty first page still installs an empty adapter, so rows from
                            // the previous tab cannot be clicked, and swaps the list for the empty
                            // placeholder.
                            if (page == 1) {
                                List<MyOrderModel> listNull = new ArrayList<MyOrderModel>();
                                adapter = new ShopOrderAdapter(FuWuOrderListActivity.this, listNull, payInterface,false);
                                lv_list.setAdapter(adapter);

                                line_isNull.setVisibility(View.VISIBLE);
                                lv_list.setVisibility(View.GONE);
                            } else {
                                // An empty later page marks the end; page stays at this empty page
                                // number and isEnd stops further pulls.
                                isEnd = true;
                                Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Rolls back only when this response is for the page currently held.
                        // Example: a pull from 2 to 3 fails, so page returns to 2 and the next
                        // pull asks for 3 again. If a tab click has since set page to 1, nothing
                        // changes, and page > 1 keeps it from dropping below 1.
                        if (page > 1 && FuWuOrderListActivity.this.page == page) {
                            FuWuOrderListActivity.this.page = page - 1;
                        }
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing throws, so the pull indicator is always reset after a
                    // response.
                    lv_list.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(String error_code, String error_msg) {
                super.onFailure(error_code, error_msg);
                dlg.dismiss();
                // Same rollback rule as the error branch of onSuccess.
                lv_list.onRefreshComplete();
                if (page > 1 && FuWuOrderListActivity.this.page == page) {
                    FuWuOrderListActivity.this.page = page - 1;
                }
                Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_SHORT).show();
            }
        }));
        thread.start();
    }

    /**
     * Given to every ShopOrderAdapter built above; the adapter calls these methods for actions on
     * a row.
     */
    private PayInterface payInterface = new PayInterface() {
        @Override
        public void tell(String orderNo) {
            // From Android M, camera permission is requested at runtime and the scanner opens only
            // once it is granted; a denial shows the missing-permission dialog. Earlier versions
            // use PermissionTool.isCameraCanUse instead, and both paths show a toast if starting
            // the scanner throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AndPermission.with(MyApplication.getInstance())
                    .runtime()
                    .permission(Manifest.permission.CAMERA)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            try {
                                Intent intent = new Intent();
                                intent.setClass(FuWuOrderListActivity.this, ScanCaptureAct.class);
                                // Request code 30 is the one onActivityResult checks to read the
                                // scan result.
                                startActivityForResult(intent, 30);
                            }catch (Exception e){
                                Toast.makeText(FuWuOrderListActivity.this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            showMissingPermissionDialog();
                        }
                    })
                    .start();
            }else {
                if (PermissionTool.isCameraCanUse()) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(FuWuOrderListActivity.this, ScanCaptureAct.class);
                        startActivityForResult(intent, 30);
                    }catch (Exception e){
                        Toast.makeText(FuWuOrderListActivity.this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(FuWuOrderListActivity.this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
                }
            }

        }

        @Override
        public void pay(String price, String orderId,int vip) {
            // The payment screen gets the order id as "order_id" and the price as "payPrice".
            Intent intent_pay = new Intent(FuWuOrderListActivity.this, ZhiFuZuHeActivity.class).putExtra("order_id", orderId).putExtra("payPrice", price);
            startActivity(intent_pay);
        }

        @Override
        public void pingjia(String s, String shop_id, int vip) {
            // The first argument goes to the review screen as "order_id", with the shop id as
            // "shop_id".
            Intent intent = new Intent(getApplicationContext(), MenDianPingJiaActivity.class).putExtra("shop_id",shop_id).putExtra("order_id",s);
            startActivity(intent);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scanner request started by payInterface.tell is handled here.
        if (requestCode == 30) {
            if (resultCode == RESULT_OK) {
                // A non-empty scanned code is passed to the payment screen as "orderNo", unlike
                // pay(), which uses "order_id" and "payPrice"; a null or empty code shows the tip
                // dialog instead.
                String code = data.getStringExtra("SCAN_RESULT");
                if (code != null && !code.equals("")) {
                    Intent intent_pay = new Intent(getApplicationContext(), ZhiFuZuHeActivity.class).putExtra("orderNo", code);
                    startActivity(intent_pay);
                } else {
                    showDialog_tishi();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "扫描失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.tv_t1: {
                initTop();
                tv_t1.setTextColor(getResources().getColor(R.color.btn_cheng));
                view_t1.setBackgroundColor(getResources().getColor(R.color.btn_cheng));
                // Each tab saves its status so reloads keep the filter, and resets paging before
                // requesting page 1. For example, tv_t2 uses "3" and tv_t3 uses "6".
                status = "1";
                isEnd = false;
                page = 1;
                My_order(type, "1", AppConfig.TOTAL, page);
            }
            break;
            case R.id.tv_t0: {
                initTop();
                tv_t0.setTextColor(getResources().getColor(R.color.btn_cheng));
                view_t0.setBackgroundColor(getResources().getColor(R.color.btn_cheng));
                // This tab sends an empty status string.
                status = "";
                isEnd = false;
                page = 1;
                My_order(type, "", AppConfig.TOTAL, page);
            }
            break;
            case R.id.tv_t2: {
                initTop();
                tv_t2.setTextColor(getResources().getColor(R.color.btn_cheng));
                view_t2.setBackgroundColor(getResources().getColor(R.color.btn_cheng));
                status = "3";
                isEnd = false;
                page = 1;
                My_order(type, "3", AppConfig.TOTAL, page);
            }
            break;
            case R.id.tv_t3: {
                initTop();
                tv_t3.setTextColor(getResources().getColor(R.color.btn_cheng));
                view_t3.setBackgroundColor(getResources().getColor(R.color.btn_cheng));
                status = "6";
                isEnd = false;
                page = 1;
                My_order(type, "6", AppConfig.TOTAL, page);
            }
            break;
        }
    }

}
