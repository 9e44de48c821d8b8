/*
 * Shows the list of year variants under the car id passed in as the "id" extra, and lets the user
 * pick one. onCreate reads the id, initView attaches an empty adapter, and getData, which runs
 * only for a non-negative id, posts the id to the server and points that adapter at the parsed
 * list. Tapping a row that is not the last level opens SelectCarTypeActivity for that row's id.
 * Tapping a last-level row calls saveMyCar when someone is logged in, and otherwise opens
 * LoginActivity.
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
import com.velrerel.utils.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectYearActivity extends BaseActivity {
	/**
	 * Parent id from the launching intent, or -1 when the extra is missing; -1 means no request is
	 * made and the list stays empty.
	 */
	private int id;
	
	private TextView tv_title,tv_txt;
	private LinearLayout line_back,linear_txt;
	private ListView lv_cars;
	/**
	 * Read by the row click handler by position, so it must always be the same list the adapter is
	 * showing.
	 */
	private List<CarTypeModel> yearList;
	private YearAdapter yearAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcars_activity);
		MyApplication.getInstance().addActivity(this);
		AppConfig.activityList.add(this);
		Bundle bundle=getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so callers must always supply
		// a bundle.
		id=bundle.getInt("id", -1);
		initView();
		if(id>-1){
			getData();
		}
	}

	/**
	 * Sends one form field "data" holding a JSON object with the id as text (12 becomes "12") and
	 * "sid" set to the app version name.
	 */
	private void getData() {
		showProgressDialog();
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id+"");
			jsonObject.put("sid", AppUtils.getVersionName(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("data", jsonObject.toString()));
		new HttpsPostThread3(this, AppConfig.get_model_list, nameValuePairs,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// The dialog is closed before parsing, so it also goes away when the JSON
						// cannot be parsed.
						dlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(content);
							String error = jsonObject.optString("error");
							String errorMsg = jsonObject.optString("errorMsg");

							// Only error "0" with a "data" key replaces the list; any other reply
							// leaves the current rows in place and shows nothing.
							if (error.equals("0")) {
								if (jsonObject.has("data")) {
									yearList = new ArrayList<CarTypeModel>();
									Gson gson = new Gson();
									yearList = gson.fromJson(
											jsonObject.optString("data"),
											new TypeToken<List<CarTypeModel>>() {
											}.getType());
									// yearList and the adapter now share one list, so click
									// positions line up with the rows on screen.
									yearAdapter.list=yearList;
									yearAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error, String content) {
						super.onFailure(error, content);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), content,
								Toast.LENGTH_SHORT).show();
					}

				})).start();
	}

	private void initView() {
		yearList=new ArrayList<CarTypeModel>();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择年款");
		
		tv_txt=(TextView) findViewById(R.id.tv_txt);
		tv_txt.setText("缺少车款");
		
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		linear_txt=(LinearLayout) findViewById(R.id.line_txt);
		linear_txt.setOnClickListener(this);
		
		lv_cars = (ListView) findViewById(R.id.lv_cars);
		yearAdapter=new YearAdapter(this, yearList);
		lv_cars.setAdapter(yearAdapter);
		lv_cars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int arg2, long id) {
				// arg2 is the row position in yearList; the id parameter shadows the field and is
				// not used.
				CarTypeModel carTypeModel=yearList.get(arg2);
				
				// Any is_last value other than "1" means another level follows; the model id must
				// be a decimal integer string for parseInt.
				if(!carTypeModel.getIs_last().equals("1")){
					Intent intent=new Intent();
					intent.setClass(SelectYearActivity.this, SelectCarTypeActivity.class);
					intent.putExtra("id", Integer.parseInt(carTypeModel.getId()));
					startActivity(intent);
				}else{
					// On a final-level row, saving needs a logged-in user, so anyone logged out is
					// sent to log in.
					if(AppConfig.loginModel!=null){
						saveMyCar(yearList.get(arg2));
					}else{
						startActivity(new Intent(SelectYearActivity.this,LoginActivity.class));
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
		// The "missing model" row opens the submission screen with mark 2.
		case R.id.line_txt:
			Intent intent=new Intent();
			intent.setClass(this, SubmitCarTypeActivity.class);
			intent.putExtra("mark", 2);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
}
