/*
 * Loads car series for the brand id and letter from the launching intent and shows them through a
 * CarsAdapter. Each element of the response's data array becomes a CarTypeModel. Its id and name
 * are read field by field, and its nested models list is parsed with Gson, giving a two-level
 * list. No row click is wired here. The header buttons close the screen or open
 * SubmitCarTypeActivity with mark 1.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.CarsAdapter;
import com.velrerel.common.AppConfig;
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

public class SelectCartsActivity extends BaseActivity {
	private LinearLayout line_back, line_txt;
	private TextView tv_title, tv_txt;
	private ListView lv_cars;

	private CarsAdapter carsAdapter;
	private List<CarTypeModel> carList;
	private int id;
	private String letter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcars_activity);
		AppConfig.activityList.add(this);
		carList = new ArrayList<CarTypeModel>();
		// getIntExtra returns -1 even when the intent has no extras at all, and -1 skips the
		// request.
		id = getIntent().getIntExtra("id", -1);
		// letter may be null. Putting a null value into a JSONObject removes the key, so the
		// request then carries only the id.
		letter = getIntent().getStringExtra("letter");
		initView();
		if (id > -1) {
			getData();
		}
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择车系");
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		line_txt = (LinearLayout) findViewById(R.id.line_txt);
		line_txt.setOnClickListener(this);
		tv_txt = (TextView) findViewById(R.id.tv_txt);
		tv_txt.setText("缺少品牌");

		lv_cars = (ListView) findViewById(R.id.lv_cars);
		carsAdapter = new CarsAdapter(this, carList);
		lv_cars.setAdapter(carsAdapter);
	}
	
	/**
	 * For id 5 and letter "B", the single form field is data={"id":"5","letter":"B"}.
	 */
	private void getData() {
		showProgressDialog();
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("id", id + "");
			jsonObject1.put("letter", letter);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> params2 = new ArrayList<NameValuePair>();
		params2.add(new BasicNameValuePair("data", jsonObject1.toString()));
		new HttpsPostThread3(this, AppConfig.get_model_lists, params2, new MyHandler(new LoadDatahandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Both callbacks dismiss dlg, so the progress dialog closes whatever the outcome.
				dlg.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					Log.d("拉到的数据", jsonObject.toString());
					String error = jsonObject.optString("error");
					String total = jsonObject.optString("total");
					String errorMsg = jsonObject.optString("errorMsg");
					// Only error "0" with a data key rebuilds the list; any other code is ignored
					// without a message.
					if (error != null && !error.equals("")) {
						if (error.equals("0")) {
							if (jsonObject.has("data")) {
								carList = new ArrayList<CarTypeModel>();
								Gson gson = new Gson();
								// getString throws JSONException when data, id, name or models is
								// missing. That ends the loop early, and the partly filled carList
								// is never handed to the adapter, so the old rows remain.
								JSONArray array = new JSONArray(jsonObject.getString("data"));
								for (int i = 0; i < array.length(); i++) {
									CarTypeModel model = new CarTypeModel();
									JSONObject jObject = array.getJSONObject(i);
									model.setId(jObject.getString("id"));
									model.setName(jObject.getString("name"));
									List<CarTypeModel> list = new ArrayList<CarTypeModel>();
									// models holds each series' own JSON array, which Gson turns
									// into the child list attached to the parent row.
									list = gson.fromJson(jObject.getString("models"), new TypeToken<List<CarTypeModel>>() {
									}.getType());
									model.setModels(list);
									carList.add(model);
								}
								// The adapter gets the new list object, not a copy, and
								// notifyDataSetChanged redraws it.
								carsAdapter.list = carList;
								carsAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
				dlg.dismiss();
				System.out.println("返回的内容" + content);
				// On failure the toast shows the response content as the error text.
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
		case R.id.line_txt:
			Intent intent2 = new Intent(SelectCartsActivity.this, SubmitCarTypeActivity.class).putExtra("mark", 1);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

}
