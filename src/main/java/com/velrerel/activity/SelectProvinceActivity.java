/*
 * Lists the provinces that the server returns and forwards the one the user taps to
 * SelectCityActivity. onCreate reads the "mian" and "guangfa" extras, each defaulting to -1, and
 * builds an empty-list adapter before requesting region id "1". A successful reply replaces the
 * adapter's list. The tap handler then reads the chosen province from that adapter and sends it on
 * as the serializable "Province" extra, along with the two flags.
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

/**
 * 选择省份，参数mian和guangfa传给SelectCityActivity
 */
public class SelectProvinceActivity extends BaseActivity {
private LinearLayout line_back;
private TextView tv_title;
private ListView lv_city;
private CityAdapter adapter;
private List<CityModel> cityList;
/**
 * Of the mian values, only 1 and 3 are passed on to the city screen; any other value is dropped.
 */
private int mian=-1;
private  int guangfa=-1;
@Override
protected void onCreate(Bundle arg0) {
	super.onCreate(arg0);
	setContentView(R.layout.selectprovince_activity);
	AppConfig.activityList.add(this);
	mian=getIntent().getIntExtra("mian", -1);
	guangfa=getIntent().getIntExtra("guangfa", -1);
	initViews();
	// This is the only request the screen makes, and it always asks for id "1".
	get_region_list("1");
}

private void initViews() {
	line_back = (LinearLayout) findViewById(R.id.line_back);
	line_back.setOnClickListener(this);
	tv_title=(TextView)findViewById(R.id.tv_title);
	tv_title.setText("选择地址");
	lv_city=(ListView) findViewById(R.id.lv_city);
	cityList=new ArrayList<CityModel>();
	adapter= new CityAdapter(this, cityList);
	lv_city.setAdapter(adapter);
	//绑定Listview监听器
	lv_city.setOnItemClickListener(
	new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
	int position, long id) {
				Intent intent=new Intent(SelectProvinceActivity.this,SelectCityActivity.class);
				// For example, a mian of 2 or -1 sends no "mian" extra at all, whereas guangfa is
				// always forwarded, even when it is -1.
				if (mian == 1) {
					intent.putExtra("mian", 1);
				} else if (mian == 3) {
					intent.putExtra("mian", 3);
				}
				intent.putExtra("guangfa",guangfa);
				Bundle bundle=new Bundle();
				// Reads the row from the adapter's list, which after a successful load is the same
				// list as cityList. The cast requires CityModel to be Serializable.
				bundle.putSerializable("Province",(Serializable) adapter.getCityList().get(position));
				intent.putExtras(bundle);
				startActivity(intent);

				}
				});


				}

				private void get_region_list(String id) {
				showProgressDialog();
				JSONObject jsonobj = new JSONObject();
				try {
				jsonobj.put("id",id);
				} catch (JSONException e) {
				e.printStackTrace();
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("data", jsonobj.toString()));

				new HttpsPostThread3(this, AppConfig.get_region_list, params,
				new MyHandler(new LoadDatahandler() {

				@Override
				public void onSuccess(String result) {
				super.onSuccess(result);
				dlg.dismiss();
				try {
				JSONObject jsonobject = new JSONObject(result);
				Log.d("城市数据", jsonobject.toString());
				String error = jsonobject.optString("error");//error （0：成功）
				String errorMsg = jsonobject.optString("errorMsg");//错误信息
				// A missing "error" key makes optString return an empty string, and such a reply
				// is ignored without a message. "0" loads the list, and any other code shows
				// errorMsg as a toast.
				if (!error.equals("")) {
				if (error.equals("0")) {
					Gson gson=new Gson();
					cityList=gson.fromJson(jsonobject.getString("data"), new TypeToken<List<CityModel>>(){}.getType());
					// The list is assigned straight into the adapter's field, so
					// notifyDataSetChanged is needed for the ListView to redraw.
					adapter.cityList=cityList;
					adapter.notifyDataSetChanged();
				}else{
				Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
				}

				}
				} catch (JSONException e) {
				e.printStackTrace();
				}
				}

				@Override
				public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				// The dialog shown by get_region_list is closed on failure too, before the message
				// appears.
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
				})).start();
}

@Override
public void onClick(View v) {
	super.onClick(v);
	switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;

		default:
			break;
	}

}
}
