/*
 * Lists engine-oil goods for a vehicle model and marks the one already chosen. It reads model_id
 * and a_id from the Intent, closes itself if either is empty, then posts both to the oil-goods
 * endpoint. On a successful reply the "data" array is parsed into BYGoodsModel items, the item
 * whose id equals a_id is flagged as selected, and a new JiYouListAdapter is attached to the
 * vertical RecyclerView.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.JiYouListAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.BYGoodsModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机油列表
 */
public class JIYouListActivity extends BaseActivity {
    private TextView tv_title;
    private RecyclerView recyclerView;
    private JiYouListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoyang_list);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("机油");
        recyclerView = findViewById(R.id.list);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this);
        linearlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearlayoutmanager);
        request();
    }

    private void request() {
        Intent intent = getIntent();
        String model_id = intent.getStringExtra("model_id");
        String a_id = intent.getStringExtra("a_id");
        // Both extras are required. The checks run before showProgressDialog, so no dialog is left
        // open when the activity finishes early.
        if (TextUtils.isEmpty(model_id)) {
            Toast.makeText(getApplicationContext(), "model_id为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (TextUtils.isEmpty(a_id)) {
            Toast.makeText(getApplicationContext(), "a_id为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            // The body is {"model_id":..., "a_id":...}, sent as the single form field "data".
            obj.put("model_id", model_id);
            obj.put("a_id", a_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showProgressDialog();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", obj.toString()));
        MyHandler handler = new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String error = jsonObject.optString("error");
                    String msg = jsonObject.optString("errorMsg");
                    // Success means error is exactly "0"; any other or missing value shows
                    // errorMsg.
                    if (!error.equals("") && error.equals("0")) {
                        Gson gson = new Gson();
                        List<BYGoodsModel> goodsModels = gson.fromJson(jsonObject.optString("data"), new TypeToken<List<BYGoodsModel>>() {
                        }.getType());
                        // An absent or empty list returns before any adapter is set, so the screen
                        // stays empty without a message.
                        if (goodsModels == null || goodsModels.isEmpty()) return;
                        for (BYGoodsModel item : goodsModels) {
                            // TextUtils.equals compares by value and tolerates null. With a_id
                            // "7", only items whose id is "7" are flagged, and if ids repeat every
                            // match is flagged.
                            if (TextUtils.equals(a_id, item.getId())) {
                                item.setSelect(true);
                            }
                        }
                        // The adapter is built only after the flags are set, so it receives the
                        // list already marked.
                        adapter = new JiYouListAdapter();
                        adapter.setData(goodsModels);
                        recyclerView.setAdapter(adapter);
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        HttpsPostThread3 thread = new HttpsPostThread3(this, AppConfig.JiyouGoods, params, handler);
        thread.start();
    }
}
