/*
 * Shows the model styles under the id from the launching intent, using the same model-list
 * endpoint and adapter type as the car type screen. Every row here is final: a tap hands the row
 * to saveMyCar when a login model is set, and opens the login screen otherwise. The header buttons
 * close the screen or open SubmitCarTypeActivity with mark 2.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectKuanXingActivity extends BaseActivity{
	private LinearLayout line_back, line_txt;
	private TextView tv_title, tv_txt;
	private ListView lv_cars;
	
	private YearAdapter yearAdapter;
	/**
	 * The request callback and the row click handler share this list; the callback gives the
	 * adapter the same object, so tapped positions match the rows on screen.
	 */
	private List<CarTypeModel> yearList;
	
	private int id;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcars_activity);
		MyApplication.getInstance().addActivity(this);
		AppConfig.activityList.add(this);
		// getExtras() must not be null here; a missing "id" gives -1 and no request is made.
		id = getIntent().getExtras().getInt("id",-1);
		initView();
		if (id>-1) {
			getData();
		}
	}
	
	
	
	/**
	 * For id 30, the single form field is data={"id":"30"}.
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
				// Both callbacks dismiss dlg, closing the progress dialog opened by
				// showProgressDialog.
				dlg.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					String error = jsonObject.optString("error");
					String errorMsg = jsonObject.optString("errorMsg");
					// equals("0") alone rejects both an empty and a non-zero error; those cases
					// leave the list unchanged and show nothing.
					if (error.equals("0")) {
						if (jsonObject.has("data")) {
							// If data is not a JSON array, this throws JSONException, which ends
							// the callback before the list is replaced.
							JSONArray array=new JSONArray(jsonObject.optString("data"));
							yearList=new ArrayList<CarTypeModel>();
							Gson gson=new Gson();
							yearList=gson.fromJson(jsonObject.optString("data"), new TypeToken<List<CarTypeModel>>(){}.getType());
							yearAdapter.list=yearList;
							yearAdapter.notifyDataSetChanged();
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
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
			}
		})).start();

	}



	/**
	 * 初始化控件
	 */
	private void initView() {
		yearList=new ArrayList<CarTypeModel>();
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择款型");
		tv_txt = (TextView) findViewById(R.id.tv_txt);
		tv_txt.setText("缺少款型");
		
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		line_txt = (LinearLayout) findViewById(R.id.line_txt);
		line_txt.setOnClickListener(this);
		
		lv_cars = (ListView) findViewById(R.id.lv_cars);
		yearAdapter=new YearAdapter(this,yearList);
		lv_cars.setAdapter(yearAdapter);
		lv_cars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping does not check is_last here; every row is treated as a choice to save.
				final CarTypeModel model = yearList.get(position);
				if (null != AppConfig.loginModel) {
					saveMyCar(model);
				} else {
					startActivity(new Intent(SelectKuanXingActivity.this, LoginActivity.class));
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
			Intent intent2=new Intent();
			intent2.setClass(this, SubmitCarTypeActivity.class);
			intent2.putExtra("mark", 2);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
}
