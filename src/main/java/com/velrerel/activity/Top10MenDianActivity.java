/*
 * Shows a list of shops fetched once from the branch-list endpoint. onCreate builds the query from
 * AppConfig's chosen area and coordinates. get_branch_list sends it as JSON text in a single
 * "data" form field on an HttpsPostThread3. The MyHandler callbacks parse the reply, install a
 * MenDianAdapter, and switch between the list and the empty-state layout. Tapping a row opens
 * MenDianDetailActivity with that shop's branch id.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.MenDianAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.ShopModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Top10MenDianActivity extends BaseActivity {

	/**
	 * line_isNull is the empty-state layout, shown in place of lv_list when the first page comes
	 * back with no shops.
	 */
	private LinearLayout line_back, line_dw, line_isNull;
	private TextView tv_title;

	private PullToRefreshListView lv_list;
	/**
	 * page is 1-based and decides in onSuccess whether the reply builds a new adapter (page 1) or
	 * is appended to the existing one.
	 */
	private int page = 1;
	private MenDianAdapter adapter;
	/**
	 * isEnd is set in onSuccess when a page after the first returns no rows.
	 */
	private boolean isEnd = false;

	private String shopType,newType;
	private String order_by = "6";
	/**
	 * These are sent as area filters. city_id is overwritten in onCreate by AppConfig.areaModel's
	 * id when an area model exists, and the other three go out as "0".
	 */
	private String province_id = "0", city_id = "283", area_id = "0",
			district_id = "0";
	private double lat,  lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top10_mendian_activity);

		this.initView();

		newType = "6";
		// Without an area model, the default city_id above is kept.
		if (AppConfig.areaModel != null) {
			city_id = AppConfig.areaModel.getId();
		}
		lat = AppConfig.latitude;
		lng = AppConfig.lontitude;
		// AppConfig.TOTAL is the page size. model_id goes out as "0", and distance, keyword and
		// ytime as empty strings.
		get_branch_list(newType, "0", "", lng, lat, AppConfig.TOTAL, page, "",
				"", order_by, province_id, city_id, area_id, district_id);
	}

	private void initView() {
		this.line_back = (LinearLayout) this.findViewById(R.id.line_back);
		this.line_back.setOnClickListener(this);
		this.tv_title = (TextView) this.findViewById(R.id.tv_title);
		this.tv_title.setText("十佳门店");
		this.line_isNull = (LinearLayout) this.findViewById(R.id.line_isNull);

		this.lv_list = (PullToRefreshListView) this.findViewById(R.id.lv_list);
		// DISABLED mode allows no pull gestures, so the onRefreshComplete calls in the callbacks
		// only end any refresh state left over.
		this.lv_list.setMode(PullToRefreshBase.Mode.DISABLED);
		this.lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's header takes position 0, so data index = position - 1; tapping the
				// first shop gives position 1 and reads list index 0.
				ShopModel model = adapter.list.get(position - 1);// position
				// 包含了Header
				Intent intent = new Intent(getApplicationContext(),
						MenDianDetailActivity.class);
				intent.putExtra("id", model.getBranch_id());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.line_back) {
			this.finish();
		}
	}

	// 获取店铺信息
	private void get_branch_list(String type, String model_id, String distance,
			double lng, double lat, int total, int page, String keyword,
			String ytime, String order_by, String province_id, String city_id,
			String area_id, String district_id) {

		// The dialog shown here is dismissed through dlg in both onSuccess and onFailure.
		showProgressDialog();

		// If a put throws, the partly filled object is still sent below.
		JSONObject paramObject = new JSONObject();
		try {
			paramObject.put("type", type);
			paramObject.put("model_id", model_id);
			paramObject.put("distance", distance);
			paramObject.put("lng", lng);
			paramObject.put("lat", lat);
			paramObject.put("total", total);
			paramObject.put("page", page);
			paramObject.put("keyword", keyword);
			paramObject.put("ytime", ytime);
			paramObject.put("order_by", order_by);
			paramObject.put("province_id", province_id);// 省份id
			paramObject.put("city_id", city_id);
			paramObject.put("area_id", area_id);
			paramObject.put("district_id", district_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The whole query travels as one form field named "data" holding the JSON text.
		params.add(new BasicNameValuePair("data", paramObject.toString()));
		HttpsPostThread3 https = new HttpsPostThread3(this,
				AppConfig.get_branch_list, params, new MyHandler(
						new LoadDatahandler() {
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								dlg.dismiss();
								try {
									JSONObject jsonObject = new JSONObject(
											content);
									String error = jsonObject.optString("error");
									String errorMsg = jsonObject
											.optString("errorMsg");
									// Success only when "error" is exactly "0". A missing field
									// makes optString return "", which falls through to the
									// errorMsg toast.
									if (!error.equals("") && error.equals("0")) {
										// A successful reply without a "data" key leaves the
										// screen unchanged.
										if (jsonObject.has("data")) {
											lv_list.setVisibility(View.VISIBLE);
											line_isNull.setVisibility(View.GONE);
											Gson gson = new Gson();
											List<ShopModel> list = gson
													.fromJson(
															jsonObject
																	.getString("data"),
															new TypeToken<List<ShopModel>>() {
															}.getType());
											if (list != null
													&& list.size() > 0) {
												// Page 1 creates a fresh adapter over the parsed
												// list; later pages append to adapter.list in place
												// and refresh it.
												if (page == 1) {
													adapter = new MenDianAdapter(
															getApplicationContext(),
															list, false);
													lv_list.setAdapter(adapter);
												} else {
													adapter.list.addAll(list);
													adapter.notifyDataSetChanged();
												}
											} else {
												// An empty first page still installs an empty
												// adapter, then hides the list and shows the
												// empty-state layout.
												if (page == 1) {
													ArrayList<ShopModel> list2 = new ArrayList<ShopModel>();
													adapter = new MenDianAdapter(
															getApplicationContext(),
															list2, false);
													lv_list.setAdapter(adapter);
													line_isNull.setVisibility(View.VISIBLE);
													lv_list.setVisibility(View.GONE);
												} else {
													isEnd = true;
													Toast.makeText(
															getApplicationContext(),
															"没有更多数据了",
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										}
									} else {
										Toast.makeText(
												getApplicationContext(),
												errorMsg, Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									// Runs after parse errors as well, so the list is always taken
									// out of its refreshing state.
									lv_list.onRefreshComplete();
								}
							}

							@Override
							public void onFailure(String statusCode,
									String content) {
								super.onFailure(statusCode, content);
								// On transport failure the dialog closes and the failure content
								// is shown as a toast.
								dlg.dismiss();
								lv_list.onRefreshComplete();
								Toast.makeText(getApplicationContext(),
										content, Toast.LENGTH_SHORT).show();
							}
						}));
		https.start();
	}

}
