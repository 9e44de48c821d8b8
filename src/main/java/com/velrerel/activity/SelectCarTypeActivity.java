/*
 * Lists the car types under the id passed in the launching intent, fetched from the model-list
 * endpoint and shown through a YearAdapter. onCreate builds the views before it requests data, so
 * the adapter exists when the response replaces its list. Tapping a row whose is_last is not "1"
 * opens SelectKuanXingActivity for that row's id. Any other row goes to saveMyCar when a login
 * model is set, and to the login screen when it is not. The header buttons close the screen or
 * open SubmitCarTypeActivity with mark 3.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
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
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCarTypeActivity extends BaseActivity {
	private int id;
	private LinearLayout line_back, line_txt;
	private TextView tv_title, tv_txt;
	private ListView lv_cars;
	private YearAdapter yearAdapter;
	/**
	 * The request callback and the row click handler share this list. The callback replaces it and
	 * hands the same list to the adapter, so a tapped position indexes exactly the rows on screen.
	 */
	private List<CarTypeModel> list2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcars_activity);
		MyApplication.getInstance().addActivity(this);
		AppConfig.activityList.add(this);
		// getExtras() is called directly, so the launching intent must carry extras. A missing
		// "id" yields -1, which skips the request and leaves the list empty.
		id = getIntent().getExtras().getInt("id", -1);
		initView();
		if (id > -1) {
			getData();
		}
	}

	/**
	 * Sends the id as a string inside one JSON object, wrapped in a single form field named data;
	 * for id 12 the field is data={"id":"12"}.
	 */
	private void getData() {
		showProgressDialog();
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("id", id + "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> params2 = new ArrayList<NameValuePair>();
		params2.add(new BasicNameValuePair("data", jsonObject1.toString()));
		new HttpsPostThread3(this, AppConfig.get_model_list, params2, new MyHandler(new LoadDatahandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Both callbacks dismiss dlg, closing the progress dialog that showProgressDialog
				// opened before the request.
				dlg.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					String error = jsonObject.optString("error");
					String errorMsg = jsonObject.optString("errorMsg");
					// Only an error of "0" with a data key refreshes the list. Any other code, or
					// a missing key, leaves the previous rows in place and tells the user nothing.
					if (!error.equals("")) {
						if (error.equals("0")) {
							if (jsonObject.has("data")) {
								list2 = new ArrayList<CarTypeModel>();
								Gson gson = new Gson();
								// Gson reads the data text as a JSON array of CarTypeModel. A
								// malformed array surfaces as a Gson exception, not the
								// JSONException caught below.
								list2 = gson.fromJson(jsonObject.optString("data"), new TypeToken<List<CarTypeModel>>() {
								}.getType());
								yearAdapter.list = list2;
								yearAdapter.notifyDataSetChanged();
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
				Toast.makeText(SelectCarTypeActivity.this, content, Toast.LENGTH_SHORT).show();
			}
		})).start();

	}

	private void initView() {
		list2 = new ArrayList<CarTypeModel>();

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择车型");
		tv_txt = (TextView) findViewById(R.id.tv_txt);
		tv_txt.setText("缺少车型");

		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		line_txt = (LinearLayout) findViewById(R.id.line_txt);
		line_txt.setOnClickListener(this);

		lv_cars = (ListView) findViewById(R.id.lv_cars);
		yearAdapter = new YearAdapter(this, list2);
		lv_cars.setAdapter(yearAdapter);
		lv_cars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final CarTypeModel model = list2.get(position);
				// Integer.parseInt throws NumberFormatException if the row id is not numeric, so
				// ids must be integer strings.
				if (!model.getIs_last().equals("1")) {
					Intent intent=new Intent();
					intent.setClass(SelectCarTypeActivity.this, SelectKuanXingActivity.class);
					intent.putExtra("id", Integer.parseInt(model.getId()));
					SelectCarTypeActivity.this.startActivity(intent);
				} else {
					// Leaf rows need a logged-in user; without AppConfig.loginModel the row is not
					// passed on, and the login screen opens instead.
					if (null != AppConfig.loginModel) {
						saveMyCar(list2.get(position));
					} else {
						startActivity(new Intent(SelectCarTypeActivity.this, LoginActivity.class));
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
			Intent intent4 = new Intent();
			intent4.setClass(this, SubmitCarTypeActivity.class);
			intent4.putExtra("mark", 3);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
}
