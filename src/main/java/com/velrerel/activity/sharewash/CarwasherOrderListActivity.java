/*
 * Shows a two-tab, paged list of car-wash orders and lets the user act on them. Each list request
 * posts a JSON "data" parameter on an HttpsPostThread3 and handles the reply in a LoadDatahandler
 * callback. The fields page, type and isEnd are shared by the tab clicks, onResume and the
 * pull-from-end refresh. A fresh load resets page to 1 and isEnd to false, and each pull moves to
 * the next page. The response then either builds a new adapter (page 1) or appends to the current
 * one. Type-2 rows report their buttons through daiXiInterface, which leads to cancel, confirm,
 * call, review or QR-scan requests.
 */
package com.velrerel.activity.sharewash;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.CarwasherOrderAdapter;
import com.velrerel.adapter.DaiXiOrderAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.interfaces.DaiXiInterface;
import com.velrerel.model.CarwasherOrderModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.PermissionTool;
import com.velrerel.utils.SharedPreferencesUtil;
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

/**
 * Views register this activity as their click listener, so BaseActivity must be a
 * View.OnClickListener; clicks reach the onClick override at the end, which calls super first.
 */
public class CarwasherOrderListActivity extends BaseActivity{
    private LinearLayout line_back,line_txt,line_isNull;
    private TextView tv_title,tv_txt,tv_t0,tv_t1;
    private PullToRefreshListView lv_list;
    /**
     * One-based number of the last page requested; moved forward by a pull and stepped back only
     * when that same request fails.
     */
    private int page=1;
    /**
     * Set once a later page comes back empty; while true, a pull sends no request. Every reset to
     * page 1 clears it.
     */
    private boolean isEnd=false;
    private CarwasherOrderAdapter adapter;
    private DaiXiOrderAdapter daiXiOrderAdapter;
    /**
     * Selected tab, 1 or 2. It is sent to the server, and it picks the adapter class and the
     * detail screen opened on item click.
     */
    private int type=1;
    private View view_t0,view_t1;
    public String[] PERMISSIONS={
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Order chosen for scanning, saved in start() when the scanner opens and read back when
     * request code 30 returns.
     */
    private String ordersn="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carwasher_order_list);
        initView();
        // Runs the tv_t0 branch of onClick, which highlights the first tab and loads page 1 of
        // type 1. initView must run first so the listener is attached.
        tv_t0.performClick();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while the static AppConfig.isOnResume flag is true. The flag is cleared
        // first, so one set causes one reload of the current type from page 1.
        if (AppConfig.isOnResume){
            AppConfig.isOnResume=false;
            isEnd = false;
            page= 1;
            CarwasherOrderList(type,AppConfig.TOTAL, page);
        }
    }

    private void initView() {
        line_back= (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("洗车订单");
        line_txt= (LinearLayout) findViewById(R.id.line_txt);
        line_txt.setVisibility(View.VISIBLE);
        line_txt.setOnClickListener(this);
        tv_txt= (TextView) findViewById(R.id.tv_txt);
        tv_txt.setTextColor(getResources().getColor(R.color.btn_cheng));
        tv_txt.setText("异常单");
        line_isNull= (LinearLayout) findViewById(R.id.line_isNull);
        lv_list= (PullToRefreshListView) findViewById(R.id.lv_list);
        // Only pulling up at the bottom fires onRefresh, so this gesture loads the next page and
        // never the first; page 1 comes from tab clicks and onResume.
        lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // page is advanced before the request and stepped back if it fails; the response
                // for page 2 or later is appended rather than replacing the list.
                if (!isEnd){
                    page++;
                    CarwasherOrderList(type,AppConfig.TOTAL, page);
                }else {
                    // With no more pages, no request is made; onRefreshComplete and the toast are
                    // posted 500 ms later rather than run inside onRefresh.
                    lv_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_list.onRefreshComplete();
                            Toast.makeText(getApplicationContext(),"没有更多数据了",Toast.LENGTH_SHORT).show();
                        }
                    },500);
                }
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=null;
                // position - 1 skips the pull-to-refresh header that the list puts at position 0,
                // so row 1 maps to list index 0. The current type decides which adapter's list is
                // read.
                if (type==1){
                    intent=new Intent(getApplicationContext(),CarwasherOrderDetailActivity.class);
                    intent.putExtra("ordersn",adapter.list.get(position - 1).getOrdersn());
                }else {
                    intent=new Intent(getApplicationContext(),DaiXiOrderDetailActivity.class);
                    intent.putExtra("ordersn",daiXiOrderAdapter.list.get(position - 1).getOrdersn());
                }
                startActivity(intent);
            }
        });
        tv_t0= (TextView) findViewById(R.id.tv_t0);
        tv_t1= (TextView) findViewById(R.id.tv_t1);
        tv_t0.setOnClickListener(this);
        tv_t1.setOnClickListener(this);
        view_t0 = findViewById(R.id.view_t0);
        view_t1 = findViewById(R.id.view_t1);
    }
    /**
     * Puts both tab labels and underlines back to the unselected look; each tab branch in onClick
     * then highlights its own tab.
     */
    private void initTop(){
        tv_t0.setTextColor(getResources().getColor(R.color.dark));
        tv_t1.setTextColor(getResources().getColor(R.color.dark));
        view_t0.setBackgroundColor(getResources().getColor(R.color.transparent));
        view_t1.setBackgroundColor(getResources().getColor(R.color.transparent));
    }
    /**
     * The parameters are final so the callbacks keep the type and page of this request. The
     * callbacks compare them with the fields to tell whether the screen has moved on since.
     */
    private void CarwasherOrderList(final int type, final int total, final int page){
        showProgressDialog();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("type", type);
            jsonData.put("total", total);
            jsonData.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data",
                jsonData.toString()));
        HttpsPostThread3 httpsPostThread = new HttpsPostThread3(this,AppConfig.CarwasherOrderList,params,
                new MyHandler(new LoadDatahandler() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dlg.dismiss();
                        try {
                            JSONObject dataJson = new JSONObject(result);
                            Log.d("拉到的数据",dataJson.toString());
                            String error = dataJson.optString("error");
                            String errorMsg = dataJson.optString("errorMsg");
                            String time = dataJson.optString("time");
                            // Stores local time minus the server's "time" as the string "timeCha".
                            // For example, local 1000 and server 990 store "10". Both values are
                            // parsed as int, and a missing "time" skips this step.
                            if (!time.equals("")) {
                                int nowCuo = Integer.parseInt((DateUtill.getNowTimeCuo()));
                                int outCuo = Integer.parseInt(time);
                                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", nowCuo - outCuo + "");
                            }
                            // Only an "error" of exactly "0" counts as success. Any other value,
                            // or a missing one, goes to the else branch, which shows errorMsg.
                            if (!error.equals("") && error.equals("0")) {
                                String data = dataJson.getString("data");
                                Gson mGson = new Gson();
                                // Both tabs parse "data" into the same CarwasherOrderModel list
                                // type. A null result is handled below like an empty one.
                                List<CarwasherOrderModel> bVlists = mGson.fromJson(data,
                                        new TypeToken<List<CarwasherOrderModel>>() {
                                        }.getType());
                                // The list is shown before the branches run; only an empty page 1
                                // switches back to the line_isNull placeholder.
                                line_isNull.setVisibility(View.GONE);
                                lv_list.setVisibility(View.VISIBLE);
                                if (type==1){
                                    if (bVlists != null && bVlists.size() > 0) {
                                        // Page 1 replaces the adapter, which drops rows from the
                                        // other tab or an earlier load. Later pages append to the
                                        // existing adapter's list in place.
                                        if (page == 1) {
                                            adapter = new CarwasherOrderAdapter(CarwasherOrderListActivity.this, bVlists);
                                            lv_list.setAdapter(adapter);
                                        } else {
                                            adapter.list.addAll(bVlists);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page 1 still installs an empty adapter, so
                                        // adapter is never left pointing at the other tab's data.
                                        // An empty later page sets isEnd and leaves page at the
                                        // number just tried.
                                        if (page == 1) {
                                            List<CarwasherOrderModel> lists = new ArrayList<>();
                                            adapter = new CarwasherOrderAdapter(CarwasherOrderListActivity.this, lists);
                                            lv_list.setAdapter(adapter);
                                            line_isNull.setVisibility(View.VISIBLE);
                                            lv_list.setVisibility(View.GONE);
                                        } else {
                                            isEnd = true;
                                            Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }else{
                                    // Same paging rules as type 1, but through DaiXiOrderAdapter,
                                    // which receives daiXiInterface for its row actions.
                                    if (bVlists != null && bVlists.size() > 0) {
                                        if (page == 1) {
                                            daiXiOrderAdapter = new DaiXiOrderAdapter(CarwasherOrderListActivity.this, bVlists,daiXiInterface);
                                            lv_list.setAdapter(daiXiOrderAdapter);
                                        } else {
                                            daiXiOrderAdapter.list.addAll(bVlists);
                                            daiXiOrderAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        if (page == 1) {
                                            List<CarwasherOrderModel> lists = new ArrayList<>();
                                            daiXiOrderAdapter = new DaiXiOrderAdapter(CarwasherOrderListActivity.this, lists,daiXiInterface);
                                            lv_list.setAdapter(daiXiOrderAdapter);
                                            line_isNull.setVisibility(View.VISIBLE);
                                            lv_list.setVisibility(View.GONE);
                                        } else {
                                            isEnd = true;
                                            Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }else{
                                // Steps page back only if this request was for page 2 or later,
                                // the field still holds that page, and the tab has not changed. A
                                // stale reply after a tab switch or reset therefore leaves the new
                                // state alone. Example: a pull to page 3 that errors sets page
                                // back to 2, so the next pull asks for 3 again.
                                if (page > 1 && CarwasherOrderListActivity.this.page == page && CarwasherOrderListActivity.this.type == type) CarwasherOrderListActivity.this.page = page - 1;
                                Toast.makeText(getApplicationContext(),errorMsg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            // Runs even when parsing throws, so the pull indicator always stops.
                            lv_list.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(String statusCode, String data) {
                        super.onFailure(statusCode, data);
                        dlg.dismiss();
                        lv_list.onRefreshComplete();
                        // A transport failure uses the same step-back rule as a server error, so a
                        // failed pull can be retried for the same page.
                        if (page > 1 && CarwasherOrderListActivity.this.page == page && CarwasherOrderListActivity.this.type == type) CarwasherOrderListActivity.this.page = page - 1;
                        Toast.makeText(getApplicationContext(),data,Toast.LENGTH_SHORT).show();
                    }
                }));
        httpsPostThread.start();
    }
    /**
     * Callbacks for DaiXiOrderAdapter rows. The field is set when the activity is constructed, so
     * it exists before any type-2 adapter is created.
     */
    DaiXiInterface daiXiInterface=new DaiXiInterface() {
        @Override
        public void quxiao(CarwasherOrderModel carwasherOrderModel) {
            // Cancelling goes through a confirmation dialog; only its OK button calls CancelOrder.
            showDialog_03(carwasherOrderModel.getOrdersn());
        }

        @Override
        public void pingjia(CarwasherOrderModel carwasherOrderModel) {
            startActivity(new Intent(CarwasherOrderListActivity.this,DaiXiPingJiaActivity.class).putExtra("ordersn",carwasherOrderModel.getOrdersn()));
        }

        @Override
        public void tel(final CarwasherOrderModel carwasherOrderModel) {
            // CALL_PHONE is requested at runtime through AndPermission. ACTION_CALL dials the
            // washer's mobile directly, and only when permission is granted; a denial shows the
            // missing-permission dialog.
            AndPermission.with(MyApplication.getInstance()).runtime().permission(Manifest.permission.CALL_PHONE).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + carwasherOrderModel.getWasher_user_mobile()));
                    startActivity(intent);
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    showMissingPermissionDialog();
                }
            }).start();
        }

        @Override
        public void ok(CarwasherOrderModel carwasherOrderModel,int i) {
            // The row index i is passed on so that, after confirmation, ConfirmOrder can replace
            // that entry in daiXiOrderAdapter.list.
            showDialog_03(carwasherOrderModel,i);
        }

        @Override
        public void start(final CarwasherOrderModel carwasherOrderModel) {
            // From Android M on, camera permission is requested at runtime before the scanner
            // opens; below M, PermissionTool.isCameraCanUse is checked instead. Both paths start
            // ScanCaptureAct with request code 30 and save the order number for onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AndPermission.with(MyApplication.getInstance()).runtime().permission(Manifest.permission.CAMERA).onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
            try{
                Intent intent = new Intent();
                intent.setClass(CarwasherOrderListActivity.this, ScanCaptureAct.class);
                startActivityForResult(intent, 30);
                ordersn=carwasherOrderModel.getOrdersn();
            }catch(Exception e){
                Toast.makeText(CarwasherOrderListActivity.this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
            }
                    }
                }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        showMissingPermissionDialog();
                    }
                }).start();
            } else {
                if (PermissionTool.isCameraCanUse()) {
                    try{
                        Intent intent = new Intent();
                        intent.setClass(CarwasherOrderListActivity.this, ScanCaptureAct.class);
                        startActivityForResult(intent, 30);
                        ordersn=carwasherOrderModel.getOrdersn();
                    }catch(Exception e){
                        Toast.makeText(CarwasherOrderListActivity.this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(CarwasherOrderListActivity.this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
                }
            }

        }
    };
    /**
     * Shows errorMsg in every case. On success it switches the state to type 2, page 1, and
     * reloads, but does not change the tab highlight.
     */
    private void CancelOrder(final String ordersn){
        showProgressDialog();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("ordersn", ordersn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data",
                jsonData.toString()));
        HttpsPostThread3 httpsPostThread = new HttpsPostThread3(this,AppConfig.CancelOrder,params,
                new MyHandler(new LoadDatahandler() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dlg.dismiss();
                        try {
                            JSONObject dataJson = new JSONObject(result);
                            Log.d("拉到的数据",dataJson.toString());
                            String error = dataJson.optString("error");
                            String errorMsg = dataJson.optString("errorMsg");
                            String time = dataJson.optString("time");
                            // Same clock-offset update as the list request: local time minus
                            // server "time", stored as "timeCha".
                            if (!time.equals("")) {
                                int nowCuo = Integer.parseInt((DateUtill.getNowTimeCuo()));
                                int outCuo = Integer.parseInt(time);
                                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", nowCuo - outCuo + "");
                            }
                            Toast.makeText(getApplicationContext(),errorMsg,Toast.LENGTH_SHORT).show();
                            if (!error.equals("") && error.equals("0")) {
                                isEnd = false;
                                page= 1;
                                type=2;
                                CarwasherOrderList(type,AppConfig.TOTAL, page);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(String statusCode, String data) {
                        super.onFailure(statusCode, data);
                        dlg.dismiss();
                        Toast.makeText(getApplicationContext(),data,Toast.LENGTH_SHORT).show();
                    }
                }));
        httpsPostThread.start();
    }
    /**
     * Confirmation before cancelling. The custom layout is set on the window after show(), and OK
     * dismisses the dialog before starting the request.
     */
    private void showDialog_03(final String ordersn){
        final AlertDialog dlg = new AlertDialog.Builder(this,R.style.dialog).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_03);
        TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);
        TextView text_cancel = (TextView) window.findViewById(R.id.text_cancel);
        TextView text_ok = (TextView) window.findViewById(R.id.text_ok);
        dialog_msg.setText("确认取消订单？");
        text_cancel.setText("取消");
        text_ok.setText("确定");
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                CancelOrder(ordersn);
            }
        });
    }
    /**
     * Overload used by ok(); the same dialog_03 layout asks for confirmation that the service is
     * finished, then calls ConfirmOrder with the row and its index.
     */
    private void showDialog_03(final CarwasherOrderModel carwasherOrderModel, final int i){
        final AlertDialog dlg = new AlertDialog.Builder(this,R.style.dialog).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_03);
        TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);
        TextView text_cancel = (TextView) window.findViewById(R.id.text_cancel);
        TextView text_ok = (TextView) window.findViewById(R.id.text_ok);
        dialog_msg.setText("确认服务完成？");
        text_cancel.setText("取消");
        text_ok.setText("确定");
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                ConfirmOrder(carwasherOrderModel,i);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 30 is the request code used only by start() when launching the scanner.
        if (requestCode==30){
            if (resultCode==RESULT_OK){
                String result=data.getStringExtra("SCAN_RESULT");
                // Scanned code must be a register URL carrying the carwasher number
                String regex_url = "((http://)|(https://))?([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}(/index/register\\?carwasher_number=[a-zA-Z0-9\\-]{0,20})";
                // String.matches must cover the whole scanned text, so extra characters before the
                // scheme or after the number fail.
                if (!result.matches(regex_url)){
                    showDialog_tishi();
                }else {
                    // The number is the text after "=". The pattern allows zero characters there.
                    // In that case split drops the trailing empty string and returns one element,
                    // which the length check sends to the hint dialog.
                    String[] split=result.split("=");
                    if (split.length>1){
                        OrderScanCode(ordersn,split[1]);
                    }else {
                        showDialog_tishi();
                    }
                }
            }else if (resultCode==RESULT_CANCELED){
                Toast.makeText(getApplicationContext(),"扫描失败",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Links the saved order to the scanned washer number. carwasher_number is final so the success
     * callback can pass it to the next screen.
     */
    private void OrderScanCode(String ordersn, final String carwasher_number){
        showProgressDialog();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("ordersn", ordersn);
            jsonData.put("carwasher_number", carwasher_number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data",
                jsonData.toString()));
        HttpsPostThread3 httpsPostThread = new HttpsPostThread3(this,AppConfig.OrderScanCode,params,
                new MyHandler(new LoadDatahandler() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dlg.dismiss();
                        try {
                            JSONObject dataJson = new JSONObject(result);
                            String error = dataJson.optString("error");
                            String errorMsg = dataJson.optString("errorMsg");
                            String time = dataJson.optString("time");
                            if (!time.equals("")) {
                                int nowCuo = Integer.parseInt((DateUtill.getNowTimeCuo()));
                                int outCuo = Integer.parseInt(time);
                                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", nowCuo - outCuo + "");
                            }
                            // errorMsg is shown whatever the outcome, before the success check.
                            Toast.makeText(getApplicationContext(),errorMsg,Toast.LENGTH_SHORT).show();
                            if (!error.equals("") && error.equals("0")) {
                                // "data" is read as a string and parsed again. If it is missing,
                                // optString gives "" and new JSONObject throws, which the catch
                                // below absorbs.
                                JSONObject dataObj=new JSONObject(dataJson.optString("data"));
                                String order_sn=dataObj.optString("ordersn");
                                String time_Total=dataObj.optString("time");
                                // Moves on only when the reply names an order. It then opens
                                // CarwasherDownTimerActivity with that order, the returned time
                                // and isDaiXi 1, and closes this list.
                                if (!order_sn.equals("")){
                                    startActivity(new Intent(getApplicationContext(),CarwasherDownTimerActivity.class)
                                            .putExtra("ordersn",order_sn)
                                            .putExtra("time",time_Total)
                                            .putExtra("isDaiXi",1)
                                            .putExtra("carwasher_number",carwasher_number));
                                    finish();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(String statusCode, String data) {
                        super.onFailure(statusCode, data);
                        dlg.dismiss();
                        Toast.makeText(getApplicationContext(),data,Toast.LENGTH_SHORT).show();
                    }
                }));
        httpsPostThread.start();
    }
    /**
     * On success the row is updated locally rather than reloaded: status "5" and its label are
     * written back at index i, and the review screen opens. i must still be a valid index into
     * daiXiOrderAdapter.list when the reply arrives.
     */
    private void ConfirmOrder(final CarwasherOrderModel carwasherOrderModel, final int i){
        showProgressDialog();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("ordersn", carwasherOrderModel.getOrdersn());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data",
                jsonData.toString()));
        HttpsPostThread3 httpsPostThread = new HttpsPostThread3(this,AppConfig.ConfirmOrder,params,
                new MyHandler(new LoadDatahandler() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        dlg.dismiss();
                        try {
                            JSONObject dataJson = new JSONObject(result);
                            String error = dataJson.optString("error");
                            String errorMsg = dataJson.optString("errorMsg");
                            String time = dataJson.optString("time");
                            if (!time.equals("")) {
                                int nowCuo = Integer.parseInt((DateUtill.getNowTimeCuo()));
                                int outCuo = Integer.parseInt(time);
                                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", nowCuo - outCuo + "");
                            }
                            // Shows errorMsg for every reply, including a successful one.
                            Toast.makeText(getApplicationContext(),errorMsg,Toast.LENGTH_SHORT).show();
                            if (!error.equals("") && error.equals("0")) {
                                carwasherOrderModel.setStatus("5");
                                carwasherOrderModel.setStatus_t("待评价");
                                daiXiOrderAdapter.list.set(i,carwasherOrderModel);
                                daiXiOrderAdapter.notifyDataSetChanged();
                                startActivity(new Intent(CarwasherOrderListActivity.this,DaiXiPingJiaActivity.class).putExtra("ordersn",carwasherOrderModel.getOrdersn()));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String statusCode, String data) {
                        super.onFailure(statusCode, data);
                        dlg.dismiss();
                        Toast.makeText(getApplicationContext(),data,Toast.LENGTH_SHORT).show();
                    }
                }));
        httpsPostThread.start();
    }



    /**
     * Back closes the screen, and line_txt opens YiChangOrderActivity. Each tab resets the
     * highlight, isEnd and page, and sets type before requesting page 1. The step-back rule in
     * CarwasherOrderList relies on that order.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.line_txt:
                startActivity(new Intent(CarwasherOrderListActivity.this,YiChangOrderActivity.class));
                break;
            case R.id.tv_t0:
                // initTop clears both tabs first, so exactly one tab stays highlighted after this
                // branch.
                initTop();
                tv_t0.setTextColor(getResources().getColor(R.color.btn_cheng));
                view_t0.setBackgroundColor(getResources().getColor(R.color.btn_cheng));
                isEnd = false;
                page= 1;
                type=1;
                CarwasherOrderList(1,AppConfig.TOTAL, page);
                break;
            case R.id.tv_t1:
                // Mirrors the tv_t0 branch for type 2; responses then build DaiXiOrderAdapter,
                // whose row callbacks use daiXiInterface.
                initTop();
                tv_t1.setTextColor(getResources().getColor(R.color.btn_cheng));
                view_t1.setBackgroundColor(getResources().getColor(R.color.btn_cheng));
                isEnd = false;
                page= 1;
                type=2;
                CarwasherOrderList(2,AppConfig.TOTAL, page);
                break;
        }
    }
}
