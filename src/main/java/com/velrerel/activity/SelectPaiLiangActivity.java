/*
 * Shows the car-type (displacement) entries that the server returns for a parent id from the
 * launching intent, and lets the user drill down a level or pick a final entry. onCreate reads the
 * "id" extra and builds the views around an empty adapter. Only when the id is zero or more does
 * it post a request, and the success callback swaps a parsed list into the adapter. Tapping a row
 * either opens SelectYearActivity with that row's id or, for a row marked last, hands it to
 * saveMyCar when a login model exists. Without a login model it opens the login screen instead.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.YearAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.CarTypeModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车型（排量）
 */
public class SelectPaiLiangActivity extends BaseActivity {
    private LinearLayout line_back,line_txt;
    private TextView tv_title,tv_txt;
    private ListView lv_cars;
    private YearAdapter yearAdapter;
    private List<CarTypeModel> yearList;
    /**
     * Parent id taken from the intent; -1 when the extra is absent, and in that case no request is
     * sent and the list stays empty.
     */
    private int id;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.selectcars_activity);
        MyApplication.getInstance().addActivity(this);
        AppConfig.activityList.add(this);
        // Requires the intent to carry an extras bundle; a bundle without the "id" key yields -1.
        id=this.getIntent().getExtras().getInt("id",-1);
        initView();
        // For example, an id of 0 loads the list, while -1 leaves the screen with only its header
        // and the "missing" link.
        if (id >-1){
            getData();
        }

    }

    /**
     * Wraps the id in a JSON object and sends it as the single form field "data". The reply is
     * handled through the MyHandler callbacks below, which close the progress dialog opened here.
     */
    private void getData() {
        showProgressDialog();
        JSONObject jsonobj = new JSONObject();
        try {
            // The id is sent as text, so 12 goes out as "12".
            jsonobj.put("id", id + "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", jsonobj.toString()));

        new HttpsPostThread3(this, AppConfig.get_model_list, params,
                new MyHandler(new LoadDatahandler() {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // The dialog is closed before parsing, so it goes away even if the JSON
                        // turns out to be malformed.
                        dlg.dismiss();
                        try {
                            JSONObject jsonobject = new JSONObject(result);
                            Log.d("拉到的数据", jsonobject.toString());
                            String error = jsonobject.optString("error");//error （0：成功）
                            String errorMsg = jsonobject.optString("errorMsg");//错误信息
                            // The list changes only when "error" is "0" and a "data" key is
                            // present; any other code leaves the current list as it is and shows
                            // no message.
                            if (error.equals("0")) {
                                if (jsonobject.has("data")) {
                                    JSONArray array = new JSONArray(jsonobject.getString("data"));
                                    yearList = new ArrayList<CarTypeModel>();
                                    Gson gson = new Gson();
                                    yearList = gson.fromJson(jsonobject.getString("data"), new TypeToken<List<CarTypeModel>>() {
                                    }.getType());
                                    // yearList and the adapter's list must end up as the same
                                    // object, because the click listener indexes yearList by the
                                    // row position the adapter displays.
                                    yearAdapter.list =yearList;
                                    yearAdapter.notifyDataSetChanged();

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error, String msg) {
                        super.onFailure(error, msg);
                        dlg.dismiss();
                        // Network or server failures show the handler's message as a toast.
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                })).start();
    }

    private void initView() {
        // Starts with an empty list so the adapter and the click listener have a non-null list
        // before any data arrives.
        yearList = new ArrayList<CarTypeModel>();
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("选择排量");
        tv_txt=(TextView)findViewById(R.id.tv_txt);
        tv_txt.setText("缺少排量");
        line_back=(LinearLayout)findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        line_txt=(LinearLayout)findViewById(R.id.line_txt);
        line_txt.setOnClickListener(this);
        lv_cars=(ListView) findViewById(R.id.lv_cars);
        yearAdapter=new YearAdapter(this,yearList);
        lv_cars.setAdapter(yearAdapter);
        //绑定Listview监听器
        lv_cars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                CarTypeModel model = yearList.get(position);
                    // An is_last value of "1" marks a final entry to save; any other value opens
                    // the next selection level.
                    if (!model.getIs_last().equals("1")) {
                        Intent intent = new Intent();
                        intent.setClass(SelectPaiLiangActivity.this, SelectYearActivity.class);
                        // The model's id is a string and must parse as an integer; for example,
                        // "37" is passed on as 37.
                        intent.putExtra("id", Integer.parseInt(model.getId()));
                        startActivity(intent);
                    } else {
                        // Without a logged-in model the tap only opens the login screen, and the
                        // chosen entry is not saved.
                        if (AppConfig.loginModel != null) {
                            saveMyCar(yearList.get(position));
                        }else{
                            startActivity(new Intent(SelectPaiLiangActivity.this,LoginActivity.class));
                        }

                    }
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.line_txt:
                Intent intent=new Intent();
                intent.setClass(this,SubmitCarTypeActivity.class);
                intent.putExtra("mark",2);
                startActivity(intent);

                break;
            default:
                break;
        }

    }
}
