/*
 * Shows the message category list. Each resume fetches it from AppConfig.msg and fills a ListView
 * through MessageAdapter, switching to the line_isNull layout when the parsed list is empty.
 * Tapping a row whose category number is "1" posts that number to AppConfig.UpdateMsg and opens
 * FaXianActivity with extra isMsg=1; rows with other categories ignore taps. Both requests run on
 * HttpsPostThread3, with callbacks delivered through MyHandler and LoadDatahandler. The adapter
 * field is assigned only on msg's non-empty success path, and item clicks read their rows from it.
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
import com.velrerel.FaXianActivity;
import com.velrerel.R;
import com.velrerel.adapter.MessageAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.MessageModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
	
	//title
	private LinearLayout line_back;
	private TextView tv_title;
	
	private ListView lv_list;
	private LinearLayout line_isNull;
	
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list_activity);
		initView();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate means that coming back from FaXianActivity
		// triggers a fresh request for the list.
		msg();
	}

	private void initView() {
		//title
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title  = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("消息");

		
		line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				// position indexes the list that was handed to the adapter in msg(), so rows and
				// models stay aligned only while that adapter is the one attached.
				MessageModel model=adapter.list.get(position);
				if(model.getCategory_num().equals("1")){
					// UpdateMsg starts its own thread and returns at once, so the new activity
					// opens without waiting for the server reply.
					UpdateMsg(model.getCategory_num());
					startActivity(new Intent(getApplicationContext(), FaXianActivity.class)
					.putExtra("isMsg", 1));
				}
			}
		});
	}
	
	/**
	 * Sends {"category_num": category_num} as the single form field "data". A failure shows the
	 * server message as a toast; on success the reply is parsed but changes nothing on screen.
	 */
	private void UpdateMsg(String category_num) {
		
		JSONObject jsonInit = new JSONObject();
		try {
			jsonInit.put("category_num", category_num);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", jsonInit.toString()));
		new HttpsPostThread3(MessageActivity.this, AppConfig.UpdateMsg, params,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String datas) {
						super.onSuccess(datas);
						try {
							JSONObject json = new JSONObject(datas);
							String error = json.optString("error");
							String errorMsg = json.optString("errorMsg");
							if (!error.equals("")) {
								if (error.equals("0")) {
									
									
								}
							} 
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					@Override
					public void onFailure(String error, String msg) {
						super.onFailure(error, msg);
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
					
				})).start();
		
	}


	//接口
		private void msg() {
			
			// The dialog opened here is closed through dlg in both onSuccess and onFailure, so
			// every reply path dismisses it.
			showProgressDialog();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			new HttpsPostThread3(MessageActivity.this, AppConfig.msg, params,
					new MyHandler(new LoadDatahandler() {
						@Override
						public void onSuccess(String datas) {
							super.onSuccess(datas);
							dlg.dismiss();
							try {
								JSONObject json = new JSONObject(datas);
								String error = json.optString("error");
								String errorMsg = json.optString("errorMsg");
								// Success needs the error field to be exactly "0". Any other
								// value, or a missing field, shows errorMsg as a toast instead.
								if (!error.equals("") && error.equals("0")) {
									// When data is absent, the views keep whatever visibility and
									// adapter they already had.
									if(json.has("data")){
										lv_list.setVisibility(View.VISIBLE);
										line_isNull.setVisibility(View.GONE);
										
										Gson gson = new Gson();
										// getString returns the array text, which Gson then turns
										// into MessageModel objects.
										List<MessageModel> list = gson.fromJson(
												json.getString("data"),
												new TypeToken<List<MessageModel>>() {
												}.getType());
										
										// A null or empty list hides the ListView and shows
										// line_isNull, but the previous adapter stays attached.
										if(list !=null  && list.size()>0){
											adapter = new MessageAdapter(getApplicationContext(), list);
											lv_list.setAdapter(adapter);
										}else {
											lv_list.setVisibility(View.GONE);
											line_isNull.setVisibility(View.VISIBLE);
										}
										
									}
								} else {
									Toast.makeText(getApplicationContext(), errorMsg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						@Override
						public void onFailure(String error, String msg) {
							super.onFailure(error, msg);
							dlg.dismiss();
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
						
					})).start();
		}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back button is handled here; other ids fall through after super.onClick.
		switch (v.getId()) {
		
		case R.id.line_back:
			finish();
			break;
			
		default:
			break;
		}
	}

}
