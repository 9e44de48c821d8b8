/*
 * Shows the cities of the province passed as the serializable "Province" extra, fetched by the
 * province's id from the region endpoint into a CityAdapter. Tapping a city opens
 * SelectAreaActivity and passes along the province, the tapped city and the guangfa value. When
 * mian is 1, 2 or 3, a tap does nothing. Without a province extra, no request is sent and the list
 * stays empty.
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
import com.velrerel.adapter.CityAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.CityModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity {

	private LinearLayout line_back;
	private TextView tv_title;
	private ListView lv_city;
	private List<CityModel> cityList;
	private CityModel province;// 省信息
	private CityAdapter adapter;
	/**
	 * Defaults to -1 when the intent omits it, which leaves city taps enabled.
	 */
	private int mian = -1;
	private int guangfa=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectprovince_activity);
		AppConfig.activityList.add(this);
		province = (CityModel) getIntent().getSerializableExtra("Province");
		mian=getIntent().getIntExtra("mian", -1);
		guangfa=getIntent().getIntExtra("guangfa", -1);
		initViews();
		if (province!=null) {
			get_region_list(province.getId());
		}
	}

	private void initViews() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择地址");
		lv_city = (ListView) findViewById(R.id.lv_city);
		cityList = new ArrayList<CityModel>();
		adapter = new CityAdapter(this, cityList);
		lv_city.setAdapter(adapter);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mian values 1, 2 and 3 make the list display-only.
				if (mian != 1&&mian!=2&&mian!=3) {
					Intent intent = new Intent(SelectCityActivity.this, SelectAreaActivity.class);
					Bundle data = new Bundle();
					data.putSerializable("Province", province);
					// guangfa goes straight onto the intent while the models go into the bundle;
					// putExtras merges them, so all three arrive as extras.
					intent.putExtra("guangfa", guangfa);
					// Reads from the adapter's list, which the callback set to the same object as
					// cityList.
					data.putSerializable("City", (Serializable) adapter.getCityList().get(position));
					intent.putExtras(data);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * The province id is sent as given, e.g. data={"id":"7"} for id "7".
	 */
	private void get_region_list(String id) {
		showProgressDialog();
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", json.toString()));
		new HttpsPostThread3(this, AppConfig.get_region_list, params, new MyHandler(new LoadDatahandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dlg.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					Log.d("城市数据", jsonObject.toString());
					String error = jsonObject.optString("error");
					String errorMsg = jsonObject.optString("errorMsg");
					// A non-zero error shows errorMsg as a toast. A missing data key makes
					// getString throw, which is caught and logged, and the list stays unchanged.
					if (!error.equals("") && error.equals("0")) {
						Gson gson = new Gson();
						cityList = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<CityModel>>() {
						}.getType());
						// Replaces the adapter's list reference, then notifies it so the rows
						// redraw.
						adapter.cityList = cityList;
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
			};
		})).start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		}
	}
}
