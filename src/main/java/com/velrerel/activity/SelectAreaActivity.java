/*
 * Shows the sub-regions of a city for the last step of picking an address. The province and city
 * come in as serializable intent extras. The city id is posted with type 3, and the returned list
 * fills the ListView. When the "guangfa" extra is 1, tapping a row stores area, city and province
 * in ShenQingFormActivity's static fields and sets AppConfig.isOnResume. Every tap then calls
 * AppConfig.finish().
 */
package com.velrerel.activity;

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
import com.velrerel.activity.guangfa.ShenQingFormActivity;
import com.velrerel.adapter.CityAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.CityModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地域
 */
public class SelectAreaActivity extends BaseActivity{
    private TextView tv_title;
    private LinearLayout line_back;
    private ListView lv_city;
    private CityAdapter adapter;
    private List<CityModel> cityList;
    private CityModel province;
    private CityModel city;
    /**
     * Stays -1 when the intent has no "guangfa" extra. Only the value 1 writes the pick back to
     * ShenQingFormActivity.
     */
    private int guangfa = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectprovince_activity);
        // This screen is added to the shared AppConfig.activityList when it is created.
        AppConfig.activityList.add(this);
        province = (CityModel) getIntent().getSerializableExtra("Province");
        city = (CityModel) getIntent().getSerializableExtra("City");
        guangfa = getIntent().getIntExtra("guangfa",-1);
        initViews();
        // The request is made only when both extras are present. Otherwise the list stays empty.
        if(null != city && null != province) {
            get_region_list(city.getId());
        }
    }

    private void initViews(){
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择地址");

        lv_city = (ListView) findViewById(R.id.lv_city);
        cityList = new ArrayList<>();
        // The adapter starts with an empty list, which get_region_list later replaces.
        adapter = new CityAdapter(this,cityList);
        lv_city.setAdapter(adapter);
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(guangfa == 1) {
                    // Reads the row from the adapter's own list, so the index matches what is on
                    // screen.
                    ShenQingFormActivity.area = adapter.getCityList().get(i);
                    ShenQingFormActivity.city = city;
                    ShenQingFormActivity.province = province;
                    AppConfig.isOnResume = true;
                }

                // Runs for every tap, whatever the value of guangfa.
                AppConfig.finish();
            }
        });
    }

    private void get_region_list(String id){
        showProgressDialog();
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put("type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> listData = new ArrayList<NameValuePair>();
        listData.add(new BasicNameValuePair("data", data.toString()));
        new HttpsPostThread3(this, AppConfig.get_region_list, listData, new MyHandler(new LoadDatahandler() {

            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    Log.d("城市数据", json.toString());
                    String error = json.optString("error");
                    String errorMsg = json.optString("errorMsg");
                    if (!error.equals("") && error.equals("0")) {//成功
                        Gson gson = new Gson();
                        // getString throws when "data" is missing. The catch only logs it, and the
                        // old list stays shown.
                        cityList = gson.fromJson(json.getString("data"), new TypeToken<List<CityModel>>() {
                        }.getType());
                        // The adapter's list field is replaced before notifyDataSetChanged, so the
                        // new rows are drawn.
                        adapter.cityList = cityList;
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(String result, String errMsg) {
                super.onFailure(result, errMsg);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        })).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The back bar closes only this screen.
            case R.id.line_back:
                finish();
                break;
        }
    } //执行点击事件
}//类结束
