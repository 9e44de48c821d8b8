/*
 * Shows the user's points balance and a paged history of point records split across two tabs. The
 * balance comes first from the "number" intent extra, then a separate request replaces it and also
 * stores the device-to-server clock difference in shared preferences. Each tab click, pull-down or
 * pull-up calls AccumulatedPoints with the shared fields type and page, and its callback either
 * builds a new adapter for page 1 or appends to the existing one. The isEnd flag stops further
 * pull-ups once a later page comes back empty, and the page counter is rolled back when a request
 * for it fails.
 */
package com.velrerel.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.JiFenLogAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.JiFenLogModel;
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
 * 我的积分
 */
public class MyJiFenActivity extends BaseActivity {

    /** 返回 */
    private LinearLayout line_back;
    /** 标题 */
    private TextView tv_title;

    /** 用户积分 */
    private TextView tv_number;
    /**
     * Balance text; starts as the "number" extra and is overwritten by the "integral" value from
     * the balance request.
     */
    private String number;

    /** 顶部选项卡 */
    private TextView tv_t1, tv_t2;

    /** 选项卡下划线 */
    private View view_t1,view_t2;

    /** 没有数据展示 */
    private LinearLayout line_isNull;

    /** 列表视图 */
    private PullToRefreshListView lv_list;

    /** 列表适配器 */
    private JiFenLogAdapter adapter;

    /** 当前页码 */
    private int page = 1;
    /** 是否是尾页 */
    private boolean isEnd = false;

    /** 当前选项卡对应的类型："1" 或 "2" */
    private String type = "1";

    /**
     * initView must run before the extra is shown and before performClick, because it looks up the
     * views and registers this activity as their click listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_jifen_activity);
        initView();

        number = getIntent().getStringExtra("number");
        if(number != null && !number.equals("")){
            tv_number.setText(number);
        }

        /*** 获取用户积分 */
        getCouponByUser();

        // Runs the tv_t1 branch of onClick, which highlights the first tab, resets page to 1 and
        // isEnd to false, and loads the type "1" records.
        tv_t1.performClick();
    }

    /** 初始化视图控件 */
    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的积分");

        tv_number = (TextView) findViewById(R.id.tv_number);

        tv_t1 = (TextView) findViewById(R.id.tv_t1);
        tv_t1.setOnClickListener(this);
        view_t1 = findViewById(R.id.view_t1);
        tv_t2 = (TextView) findViewById(R.id.tv_t2);
        tv_t2.setOnClickListener(this);
        view_t2 = findViewById(R.id.view_t2);

        line_isNull = (LinearLayout) findViewById(R.id.line_isNull);

        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),  DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |  DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull-down always restarts paging, so the end-of-list flag is cleared along
                // with the page.
                isEnd = false;
                page = 1;
                AccumulatedPoints(type, AppConfig.TOTAL, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),  DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |  DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (!isEnd) {
                    // With no adapter yet (page 1 has not produced rows), the pull-up asks for
                    // page 1 again instead of advancing; otherwise page 3 follows page 2.
                    page = adapter == null ? 1 : page + 1;
                    AccumulatedPoints(type, AppConfig.TOTAL, page);
                } else {
                    // Nothing is requested when the end was reached, so the refresh state is ended
                    // here after 500 ms along with the notice.
                    lv_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_list.onRefreshComplete();
                            Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }, 500L);
                }
            }
        });
    }

    /** 重置顶部选项卡样式 */
    private void initTop(){
        tv_t1.setTextColor(getResources().getColor(R.color.font_666));
        view_t1.setBackgroundColor(getResources().getColor(R.color.transparent));
        tv_t2.setTextColor(getResources().getColor(R.color.font_666));
        view_t2.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * 分页获取积分记录
     */
    private void AccumulatedPoints(String type,int total,int page){
        showProgressDialog();
        JSONObject object = new JSONObject();
        try {
            object.put("type",type);
            object.put("total",total);
            object.put("page",page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<NameValuePair> data = new ArrayList<>();
        // The whole request goes as one form field named "data" holding the JSON text with type,
        // total and page.
        data.add(new BasicNameValuePair("data",object.toString()));

        new HttpsPostThread3(this, AppConfig.AccumulatedPoints, data, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    Log.d("我的对账单",object.toString());
                    String error = object.optString("error");
                    String errorMsg = object.optString("errorMsg");
                    if (error.equals("0")) {
                        lv_list.setVisibility(View.VISIBLE);
                        line_isNull.setVisibility(View.GONE);
                        // A missing or empty "data" leaves the current list untouched, although it
                        // is made visible above.
                        if(object.has("data") && !object.optString("data").equals("")){
                            Gson gson = new Gson();
                            List<JiFenLogModel> list = gson.fromJson(object.getString("data"),
                                    new TypeToken<List<JiFenLogModel>>() {}.getType());
                            if(list != null && list.size() > 0){
                                // Page 1 replaces the adapter, so switching tabs or pulling down
                                // drops the old rows; later pages append into adapter.list, which
                                // exists because paging past 1 only happens once an adapter is
                                // set.
                                if(page == 1){
                                    adapter = new JiFenLogAdapter(getApplicationContext(),list);
                                    lv_list.setAdapter(adapter);
                                }else{
                                    adapter.list.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                // An empty page 1 shows the empty-state view, while an empty later
                                // page marks the end so further pull-ups skip the request.
                                if(page == 1){
                                    lv_list.setVisibility(View.GONE);
                                    line_isNull.setVisibility(View.VISIBLE);
                                }else{
                                    isEnd = true;
                                    Toast.makeText(getApplicationContext(),"没有更多数据了",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }else{
                        // Rolls the field back only if it still holds the failed page, so a
                        // pull-up from 2 to 3 that fails leaves page at 2 and the next pull-up
                        // asks for 3 again; page 1 is never decremented.
                        if (page > 1 && MyJiFenActivity.this.page == page) {
                            MyJiFenActivity.this.page--;
                        }
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs even when parsing throws, so the pull indicator always stops after a
                    // response.
                    lv_list.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(String statusCode, String error_msg) {
                super.onFailure(statusCode, error_msg);
                dlg.dismiss();
                // Same rollback as the error branch, for transport failures.
                if (page > 1 && MyJiFenActivity.this.page == page) {
                    MyJiFenActivity.this.page--;
                }
                lv_list.onRefreshComplete();
                Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_SHORT).show();
            }
        })).start();
    }

    /**
     * 获取用户积分
     */
    private void getCouponByUser() {
        // The balance request sends no parameters.
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        new HttpsPostThread3(this, AppConfig.GetCouponByUser, data, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject object = new JSONObject(result);
                    Log.d("拉到ddd的数据",object.toString());
                    String error = object.optString("error");
                    String errorMsg = object.optString("errorMsg");
                    String time = object.optString("time");
                    // Stores nowTime minus the server "time" value as text under "timeCha"; for
                    // example, local 1000 and server 990 store "10", and a negative value means
                    // the device is behind.
                    if(!time.equals("")){
                        int nowTime = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int serverTime = Integer.parseInt(time);
                        int timeCha = nowTime - serverTime;
                        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(getApplicationContext());
                        sp.setValue("timeCha",timeCha + "");
                    }
                    // Any "error" other than "0", including a missing one, only shows errorMsg and
                    // leaves the balance unchanged.
                    if (error == null || error.equals("") || !error.equals("0")) {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        if(object.has("data")){
                            Gson gson = new Gson();
                            // "data" is read as a nested JSON object whose "integral" field
                            // becomes the displayed balance.
                            JSONObject data = new JSONObject(object.optString("data"));
                            number = data.optString("integral");
                            tv_number.setText(number);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String statusCode, String error_msg) {
                super.onFailure(statusCode, error_msg);
            }
        })).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.line_back:
                finish();
                break;
            case R.id.tv_t1:
                initTop();
                tv_t1.setTextColor(getResources().getColor(R.color.orange));
                view_t1.setBackgroundColor(getResources().getColor(R.color.orange));
                // Each tab resets paging and sets type so later pulls load the same tab's records.
                isEnd = false;
                page = 1;
                type = "1";
                AccumulatedPoints("1",AppConfig.TOTAL,page);
                break;
            case R.id.tv_t2:
                initTop();
                tv_t2.setTextColor(getResources().getColor(R.color.orange));
                view_t2.setBackgroundColor(getResources().getColor(R.color.orange));
                isEnd = false;
                page = 1;
                type = "2";
                AccumulatedPoints("2",AppConfig.TOTAL,page);
                break;
        }
    }
}
