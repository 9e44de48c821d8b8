/*
 * Shows the maintenance packages for the current car model and hands the tapped one back to
 * BaoYangActivity through its static fields. onCreate reads the model id from AppConfig.myCarType.
 * Only when the launching intent carries count equal to 3 does it post a JSON request to
 * AppConfig.MaintainGoods on an HttpsPostThread3. The success callback parses the package list
 * with Gson, drops the first three entries, marks one default goods item in each remaining
 * package, and then attaches the adapter. The item click listener reads from that adapter, so rows
 * can only be tapped once a request has filled it.
 */
package com.velrerel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.BaoYangTaoCanAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.BYTaoCanModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择保养项目
 *
 */
public class BaoYangTaoCanAllActivity extends BaseActivity {

    /**
     * Taken from the intent extra "count"; the default of 0 means no request is made and the list
     * stays without an adapter.
     */
    private int count;
    private LinearLayout line_back;
    private TextView tv_title;

    private ListView lv_list;
    private BaoYangTaoCanAdapter adapter;
    /**
     * page and total are never changed, so each request sends page 1 and total 100.
     */
    private int page = 1;
    private int total = 100;
    /**
     * Stays the empty string when AppConfig.myCarType is null, and that empty id is then sent as
     * model_id.
     */
    private String model_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baoyang_taocan_all_activity);
        initView();
        if(AppConfig.myCarType != null)
        {
            model_id = AppConfig.myCarType.getModel_id();
        }
        count = getIntent().getIntExtra("count",0);
        // Any value other than 3, including a missing extra, skips the fetch entirely.
        if(count == 3){
            getTaocan(model_id, page, total);
        }
    }

    private void initView(){
        line_back = (LinearLayout)findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择保养项目");

        lv_list = (ListView)findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // The chosen package is stored in a static field of BaoYangActivity, and
                // isOnResume is set to true, instead of returning an activity result; finish then
                // closes this screen.
                BaoYangActivity.nowTaoCan = adapter.list.get(pos);
                BaoYangActivity.isOnResume = true;
                finish();
            }
        });
    }



    /**
     * Builds a JSON body from model_id, page and total and sends it as one form field named
     * "data". The progress dialog shown first is dismissed in both the success and failure
     * callbacks.
     */
    private void getTaocan(String id, int page, int total){
        showProgressDialog();
        JSONObject params = new JSONObject();
        // A JSONException from put is only logged; the request is still sent with whichever keys
        // were added.
        try {
            params.put("model_id", id);
            params.put("page", page);
            params.put("total", total);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("data", params.toString()));
        new HttpsPostThread3(BaoYangTaoCanAllActivity.this, AppConfig.MaintainGoods, list, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    String error = obj.optString("error");
                    String errorMsg = obj.optString("errorMsg");
                    // Success needs error to be exactly "0". A missing error key reads as ""
                    // through optString and falls to the toast branch, where errorMsg is also ""
                    // when absent.
                    if (!error.equals("") && error.equals("0")) {
                        //保养套餐
                        List<BYTaoCanModel> list2 = new Gson().fromJson(obj.optString("data"),
                                new TypeToken<List<BYTaoCanModel>>() {
                                }.getType());
                        // Removing at 2, then 1, then 0 drops the first three packages. Going from
                        // the highest index down keeps each index on an original element. This
                        // runs only when the data holds at least three packages.
                        if (list2 != null && list2.size() > 2) {
                            list2.remove(2);
                            list2.remove(1);
                            list2.remove(0);

                            adapter = new BaoYangTaoCanAdapter(getApplicationContext(), list2);

                            // In each package, finds the first accessory whose goods_detail list
                            // is non-empty and selects that list's first item; the break limits
                            // this to one per package. Example: accessories [A with no goods, B
                            // with two, C with one] selects B's first item only.
                            for (int i = 0; i < list2.size(); i++) {
                                if (list2.get(i).getAccessorie() != null) {
                                    for (int j = 0; j < list2.get(i).getAccessorie().size(); j++) {
                                        if (list2.get(i).getAccessorie().get(j).getGoods_detail() != null && list2.get(i).getAccessorie().get(j).getGoods_detail().size() > 0) {
                                            list2.get(i).getAccessorie().get(j).getGoods_detail().get(0).setSelect(true);
                                            break;
                                        }
                                    }
                                }
                            }

                            // The adapter is attached only after the defaults are set, and only
                            // when the data held at least three packages.
                            lv_list.setAdapter(adapter);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String status, String error_info) {
                super.onFailure(status, error_info);
                dlg.dismiss();
                // error_info comes from the failure callback and is shown as is.
                Toast.makeText(getApplicationContext(), error_info, Toast.LENGTH_SHORT).show();
            }
        })).start();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.line_back:
                finish();
                break;
        }

    }
}
