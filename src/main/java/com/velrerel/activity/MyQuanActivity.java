/*
 * Lists the coupons the user can use for a given context and, in some contexts, lets a tapped
 * coupon be picked. The context arrives in intent extras: an optional MianFeiBYModel whose id is
 * sent as "ids", an optional xcid sent as "segment", a "ref" code and a "source" page name.
 * onCreate reads these, then GetUsableCoupon posts them and fills a CouponAdapter. A tap is
 * handled by ref: one code opens MianFeiBaoYangConfirmActivity for the coupon, another hands the
 * coupon to a confirm activity through its static Quanmodel field and closes this screen.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.activity.sharewash.DaiXiConfirmActivity;
import com.velrerel.activity.sharewash.XiCheConfirmActivity;
import com.velrerel.adapter.CouponAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.CouponModel;
import com.velrerel.model.MianFeiBYModel;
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
 * 我的优惠券
 */
public class MyQuanActivity extends BaseActivity {

    /** 返回 */
    private LinearLayout line_back;
    /** 标题 */
    private TextView tv_title;

    /** 没有数据展示 */
    private LinearLayout line_isNull;

    /** 列表视图 */
    private PullToRefreshListView lv_list;

    /** 列表适配器 */
    private CouponAdapter adapter;

    /** 免费保养 */
    private MianFeiBYModel model;
    /**
     * Id of the passed MianFeiBYModel, or empty when none was given; sent as "ids".
     */
    private String id="";

    /** 传入的 xcid，作为 segment 提交 */
    private String xcid="";
    /** 分段 */
    private String segment = "";
    /** 接口ref */
    private String ref = "";

    /** 来源页面 */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_quan_activity);
        // Clears the shared static activity list and leaves only this screen in it.
        AppConfig.activityList.clear();
        AppConfig.activityList.add(this);
        model = (MianFeiBYModel)getIntent().getSerializableExtra("model");
        xcid =  getIntent().getStringExtra("xcid");
        source = getIntent().getStringExtra("source");
        initView();
        if(model != null){
            id = model.getId();
        }
        if(xcid != null){
            segment = xcid;
        }

        ref = getIntent().getStringExtra("ref");
        // A null ref reaches the request as is; org.json's put drops a key whose value is null.
        GetUsableCoupon(ref,id,segment);
    }

    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的优惠券");

        line_isNull = (LinearLayout) findViewById(R.id.line_isNull);

        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        // Refresh gestures are off; the list loads once per onCreate.
        lv_list.setMode(PullToRefreshBase.Mode.DISABLED);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(ref != null && ref.equals("ZYH2016112500011")){
                    Intent intent = new Intent(getApplicationContext(),MianFeiBaoYangConfirmActivity.class);
                    // The pull-to-refresh list counts its header as row 0, so position - 1 indexes
                    // adapter.list.
                    intent.putExtra("id",adapter.list.get(position - 1).getId());
                    intent.putExtra("model",model);
                    startActivity(intent);
                }else if(ref != null && ref.equals("ZYH2017032700020")){
                    // Only coupons whose is_t is "0" can be picked; any other value ignores the
                    // tap and the screen stays open.
                    if(adapter.list.get(position - 1).getIs_t() != null && adapter.list.get(position - 1).getIs_t().equals("0")){
                        if(source != null && source.equals("DaiXiConfirmActivity")){
                            // The choice is returned through static fields rather than a result
                            // intent; for DaiXiConfirmActivity its isOnResume flag is also set to
                            // true.
                            DaiXiConfirmActivity.Quanmodel = adapter.list.get(position - 1);
                            DaiXiConfirmActivity.isOnResume = true;
                        }else{
                            XiCheConfirmActivity.Quanmodel = adapter.list.get(position - 1);
                        }
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 查询可用优惠券列表
     */
    private void  GetUsableCoupon(String ref , String ids , String segment){
        showProgressDialog();
        JSONObject object = new JSONObject();
        try {
            // Requests coupons with state 0 for the given ref, ids and segment.
            object.put("state", 0);
            object.put("ref", ref);
            object.put("ids", ids);
            object.put("segment", segment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("data",object.toString()));

        new HttpsPostThread3(this, AppConfig.GetUsableCoupon, data, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    Log.d("拉到的数据",object.toString());
                    String error = object.optString("error");
                    String errorMsg = object.optString("errorMsg");
                    // An empty or non-"0" error shows errorMsg and leaves the list as it was.
                    if (error.equals("")||!error.equals("0")) {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Gson gson = new Gson();
                        // getString throws when "data" is absent, which lands in the catch and
                        // leaves the views unchanged.
                        List<CouponModel> list = gson.fromJson(object.getString("data"),
                                new TypeToken<List<CouponModel>>() {
                                }.getType());
                        line_isNull.setVisibility(View.GONE);
                        lv_list.setVisibility(View.VISIBLE);
                        if (list != null && list.size() > 0) {
                            // Any non-null xcid, even an empty one, selects the three-argument
                            // adapter constructor with true.
                            if (xcid != null) {
                                adapter = new CouponAdapter(MyQuanActivity.this, list,true);
                            }else{
                                adapter = new CouponAdapter(MyQuanActivity.this, list);
                            }
                            lv_list.setAdapter(adapter);
                        }else{
                            line_isNull.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String statusCode, String error_msg) {
                super.onFailure(statusCode, error_msg);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_SHORT).show();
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
        }
    }
}
