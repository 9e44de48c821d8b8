/*
 * Shows one car-wash order. onCreate takes the order number from the Intent, and CarwasherOrder
 * posts it to AppConfig.CarwasherOrder. A reply with error "0" is parsed by Gson into model, which
 * setData then copies into the header views, adding one inflated row per ordered item. Server
 * errors and network failures appear as toasts and leave the views as laid out.
 */
package com.velrerel.activity.sharewash;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.CarwasherOrderDetailModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CarwasherOrderDetailActivity extends BaseActivity {
	private LinearLayout line_back, line_xiangmu;
	private TextView tv_title;
	private TextView tv_shopName, tv_status, tv_shopadr, tv_time, tv_allPrice,
			tv_dikou, tv_finalPrice;

	private String ordersn;

	/**
	 * Stays null until a reply parses. setData reads it without checks, so it runs only after a
	 * non-null model is assigned.
	 */
	private CarwasherOrderDetailModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carwasher_order_detail);
		ordersn = getIntent().getStringExtra("ordersn");
		initView();
		CarwasherOrder(ordersn);
	}

	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");

		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_shopadr = (TextView) findViewById(R.id.tv_shopadr);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_allPrice = (TextView) findViewById(R.id.tv_allPrice);
		tv_dikou = (TextView) findViewById(R.id.tv_dikou);
		tv_finalPrice = (TextView) findViewById(R.id.tv_finalPrice);
		line_xiangmu = (LinearLayout) findViewById(R.id.line_xiangmu);
	}

	/**
	 * Missing or empty coupon prices show as "-￥0.00" instead of a blank. line_xiangmu is cleared
	 * first, so calling this again does not duplicate item rows.
	 */
	private void setData() {
		tv_shopName.setText(model.getCarwasher_point());
		tv_status.setText(model.getStatus_t());
		tv_shopadr.setText(model.getCarwasher_detailed_address());
		tv_time.setText(model.getCreatetime());
		tv_allPrice.setText("￥" + model.getTotal_price());
		if (model.getCoupon_price() != null
				&& !model.getCoupon_price().equals("")) {
			tv_dikou.setText("-￥" + model.getCoupon_price());
		} else {
			tv_dikou.setText("-￥0.00");
		}

		line_xiangmu.removeAllViews();

		tv_finalPrice.setText("￥" + model.getPrice());

		// Each order_goods entry inflates carwasher_order_detail_item with its project name and
		// "￥" plus its price; a null or empty list leaves line_xiangmu empty.
		if (model.getOrder_goods() != null
				&& model.getOrder_goods().size() > 0) {
			for (int i = 0; i < model.getOrder_goods().size(); i++) {
				View contentView = LayoutInflater.from(this).inflate(
						R.layout.carwasher_order_detail_item, null);
				TextView tv_name = (TextView) contentView
						.findViewById(R.id.tv_name);
				TextView tv_num = (TextView) contentView
						.findViewById(R.id.tv_num);
				tv_name.setText(model.getOrder_goods()
						.get(i).getProject_name());
				tv_num.setText("￥"
						+ model.getOrder_goods().get(i)
								.getPrice());
				line_xiangmu.addView(contentView);
			}
		}
	}

	private void CarwasherOrder(String ordersn) {
		showProgressDialog();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ordersn", ordersn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("data", jsonObject.toString()));
		HttpsPostThread3 getThread = new HttpsPostThread3(this,
				AppConfig.CarwasherOrder, pairs, new MyHandler(
						new LoadDatahandler() {
							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								dlg.dismiss();
								try {
									JSONObject jo = new JSONObject(result);
									Log.d("拉到的数据", jo.toString());
									String error = jo.optString("error");
									String errorMsg = jo.optString("errorMsg");
									// Only an error of exactly "0" counts as success; any other
									// value, or none, shows errorMsg.
									if (!error.equals("") && error.equals("0")) {
										Gson gson = new Gson();
										// getString throws JSONException when data is absent, and
										// Gson throws JsonSyntaxException on a mismatched shape.
										// Both are caught and only printed, so the screen is left
										// unfilled. A literal null in data yields a null model,
										// which the check below skips.
										model = gson
												.fromJson(
														jo.getString("data"),
														CarwasherOrderDetailModel.class);
										if (model != null) {
											setData();
										}
									} else {
										Toast.makeText(
												getApplicationContext(),
												errorMsg,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String errCode,
									final String msg) {
								super.onFailure(errCode, msg);
								dlg.dismiss();
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
							}
						}));
		getThread.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The header back button simply closes this screen.
		case R.id.line_back:
			finish();
			break;
		}
	}

}
