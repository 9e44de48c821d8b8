/*
 * Shows the wash packages of one shop, named by the carwasher_number extra, and starts a wash paid
 * from the user's balance. CarwasherIndex posts that number to the server, keeps the parsed reply
 * in model and calls setData, which fills the screen and clicks one package card. Each card click
 * records selectIndex and calls getPrice, which writes the total from the chosen package and the
 * coupon held in the static Quanmodel. The submit button checks the balance against that total,
 * and showDialog_03 confirms before handing a SubmitModel to StartCarWasherActivity. onResume
 * reads the static isOnResume flag and Quanmodel to reload or reprice on return from another
 * screen.
 */
package com.velrerel.activity.sharewash;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.activity.MyQuanActivity;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.CarwasherIndexModel;
import com.velrerel.model.CouponModel;
import com.velrerel.model.SubmitModel;
import com.velrerel.model.XiCheSegmentModel;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XiCheConfirmActivity extends BaseActivity {
	private LinearLayout line_back, line_selectQuan;
	private TextView tv_title, tv_chongzhi, tv_shopName, tv_shopType,
			tv_youhuiquan, tv_yue;
	private TextView tv_submit;
	private ImageView image_t1, image_t2, image_t3, image_b1, image_b2, image_b3;
	private RelativeLayout rel_r1, rel_r2, rel_r3;
	private TextView tv_xcTitle1, tv_xcTitle2, tv_xcTitle3, tv_price1,
			tv_price2, tv_price3, tv_heji;
	/**
	 * Shop number from the launching intent; it is resent on every reload and passed on with the
	 * order.
	 */
	private String carwasher_number;
	/**
	 * Static, so another screen can set it; onResume clears it before reloading, so each set
	 * causes one reload.
	 */
	public static boolean isOnResume = false;
	/**
	 * Coupon applied to the total; static so it can be set from outside this instance, and
	 * getPrice drops it when the package costs less than the coupon's price.
	 */
	public static CouponModel Quanmodel;
	/**
	 * Server reply from CarwasherIndex; null until the first successful load, which is why the
	 * click handlers and getPrice check it first.
	 */
	private CarwasherIndexModel model;
	/**
	 * Index of the highlighted card, 0 to 2, matching the position in model.getSegment().
	 */
	private int selectIndex = 0;
	/**
	 * Price string of the last package getPrice could read; empty until a package has been
	 * selected.
	 */
	private String selectPrice = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiche_confirm_activity);
		carwasher_number = getIntent().getStringExtra("carwasher_number");
		initView();
		// Cleared before the first load so a coupon left in the static field by an earlier visit
		// is not applied.
		Quanmodel = null;
		CarwasherIndex(carwasher_number);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isOnResume) {// 刷新页面
			// The flag is reset before reloading so a later resume without a new request does not
			// reload again.
			isOnResume = false;
			CarwasherIndex(carwasher_number);
		} else {
			if (Quanmodel != null){
				getPrice(selectIndex);
			}
		}
	}

	/**
	 * Looks up every view once and registers this activity as click listener for the back,
	 * recharge, submit, coupon and three package views, all routed to onClick.
	 */
	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("洗车服务");

		tv_yue = (TextView) findViewById(R.id.tv_yue);
		tv_chongzhi = (TextView) findViewById(R.id.tv_chongzhi);
		tv_chongzhi.setOnClickListener(this);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		tv_shopType = (TextView) findViewById(R.id.tv_shopType);
		tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);

		line_selectQuan = (LinearLayout) findViewById(R.id.line_selectQuan);
		line_selectQuan.setOnClickListener(this);

		rel_r1 = (RelativeLayout) findViewById(R.id.rel_r1);
		rel_r1.setOnClickListener(this);
		rel_r2 = (RelativeLayout) findViewById(R.id.rel_r2);
		rel_r2.setOnClickListener(this);
		rel_r3 = (RelativeLayout) findViewById(R.id.rel_r3);
		rel_r3.setOnClickListener(this);

		tv_xcTitle1 = (TextView) findViewById(R.id.tv_xcTitle1);
		tv_xcTitle2 = (TextView) findViewById(R.id.tv_xcTitle2);
		tv_xcTitle3 = (TextView) findViewById(R.id.tv_xcTitle3);

		tv_xcTitle1 = (TextView) findViewById(R.id.tv_xcTitle1);
		tv_xcTitle2 = (TextView) findViewById(R.id.tv_xcTitle2);
		tv_xcTitle3 = (TextView) findViewById(R.id.tv_xcTitle3);
		

		tv_price1 = (TextView) findViewById(R.id.tv_price1);
		tv_price2 = (TextView) findViewById(R.id.tv_price2);
		tv_price3 = (TextView) findViewById(R.id.tv_price3);

		image_t1 = (ImageView) findViewById(R.id.image_t1);
		image_t2 = (ImageView) findViewById(R.id.image_t2);
		image_t3 = (ImageView) findViewById(R.id.image_t3);

		image_b1 = (ImageView) findViewById(R.id.image_b1);
		image_b2 = (ImageView) findViewById(R.id.image_b2);
		image_b3 = (ImageView) findViewById(R.id.image_b3);

		tv_heji = (TextView) findViewById(R.id.tv_heji);

	}

	/**
	 * Fills balance, shop name and up to three packages, then selects the last one present so the
	 * total is filled.
	 */
	private void setData() {
		tv_yue.setText(model.getBalance());
		tv_shopName.setText(model.getCarwasher());
		if (model.getSegment() != null && model.getSegment().size() > 0) {
			for (int i = 0; i < model.getSegment().size(); i++) {
				XiCheSegmentModel mode = model.getSegment().get(i);
				switch (i) {
				case 0:
					tv_xcTitle1.setText(mode.getTitle());
					// The card shows getElement while the total in getPrice uses getPrice of the
					// same package; packages after the third are never shown.
					tv_price1.setText(mode.getElement());
					break;
				case 1:
					tv_xcTitle2.setText(mode.getTitle());
					tv_price2.setText(mode.getElement());
					break;
				case 2:
					tv_xcTitle3.setText(mode.getTitle());
					tv_price3.setText(mode.getElement());
					break;
				default:
					break;
				}
			}
		}
		// Selects the third package by default, or the last one present when there are fewer,
		// which also runs getPrice and sets the total.
		int count = model.getSegment() != null ? model.getSegment().size() : 0;
		if (count >= 3) {
			rel_r3.performClick();
		} else if (count == 2) {
			rel_r2.performClick();
		} else if (count == 1) {
			rel_r1.performClick();
		}
	}

	/**
	 * Returns all three cards to the unselected look; each card click calls it first so only one
	 * card stays highlighted.
	 */
	private void initSelected() {
		rel_r1.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.border_line_color));
		rel_r2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.border_line_color));
		rel_r3.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.border_line_color));

		tv_xcTitle1.setTextColor(getResources().getColor(R.color.dark));
		tv_xcTitle2.setTextColor(getResources().getColor(R.color.dark));
		tv_xcTitle3.setTextColor(getResources().getColor(R.color.dark));

		tv_price1.setTextColor(getResources().getColor(R.color.dark));
		tv_price2.setTextColor(getResources().getColor(R.color.dark));
		tv_price3.setTextColor(getResources().getColor(R.color.dark));

		image_b1.setVisibility(View.GONE);
		image_b2.setVisibility(View.GONE);
		image_b3.setVisibility(View.GONE);

	}

	/**
	 * Both callbacks dismiss dlg before handling the reply.
	 */
	private void CarwasherIndex(String carwasher_number) {
		showProgressDialog();
		JSONObject jsondatas = new JSONObject();
		try {
			jsondatas.put("carwasher_number", carwasher_number);
			// The app's version name is sent under the key sid along with the shop number; the
			// whole JSON goes as one form field named data.
			jsondatas.put("sid", AppUtils.getVersionName(this));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", jsondatas.toString()));

		Thread loginThread = new HttpsPostThread3(this,
				AppConfig.CarwasherIndex, params, new MyHandler(
						new LoadDatahandler() {
							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								dlg.dismiss();
								try {
									JSONObject object = new JSONObject(result);
									String error = object.optString("error");
									String errorMsg = object
											.optString("errorMsg");
									String time = object.optString("time");
									// Saves the local value from DateUtill.getNowTimeCuo minus the
									// server's time under timeCha; a local 1000 against a server
									// 990 stores "10".
									if (!time.equals("")) {
										int time1 = Integer
												.parseInt(DateUtill
														.getNowTimeCuo());
										int time2 = Integer.parseInt(time);
										int timeCha = time1 - time2;
										SharedPreferencesUtil
												.getInstance(
														getApplicationContext())
												.setValue(
														"timeCha",
														timeCha + "");
									}
									// Only an error of "0" counts as success; any other value,
									// including a missing one, shows errorMsg instead.
									if (!error.equals("")
											&& error.equals("0")) {
										if (object.has("data")
												&& !object.optString("data")
														.equals("")) {
											Gson mGson = new Gson();
											model = mGson
													.fromJson(
															object.optString("data"),
															CarwasherIndexModel.class);
											if (model != null) {
												setData();
											}
										}
									}else{
										Toast.makeText(getApplicationContext(),
												errorMsg, Toast.LENGTH_SHORT)
												.show();
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String status, String result) {
								super.onFailure(status, result);
								dlg.dismiss();
								System.out.println("返回的内容" + result);
								Toast.makeText(getApplicationContext(), result,
										Toast.LENGTH_SHORT).show();
							}
						}));
		loginThread.start();
	}

	/**
	 * Posts a pay request built from a SubmitModel and, when the reply carries an ordersn, opens
	 * CarwasherDownTimerActivity with it and closes this screen.
	 */
	private void CarwasherOrderPayMoney(String ordersn, String coupon_id,
			String type, String carwasher_number, String segment,
			String pay_type) {
		showProgressDialog();

		SubmitModel model = new SubmitModel();
		model.setOrdersn(ordersn);
		model.setCoupon_id(coupon_id);
		model.setType(type);
		model.setCarwasher_number(carwasher_number);
		model.setSegment(segment);
		model.setPay_type(pay_type);

		Gson mGson = new Gson();
		String submit = mGson.toJson(model);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", submit));
		Thread loginThread = new HttpsPostThread3(this,
				AppConfig.CarwasherOrderPayMoney, params, new MyHandler(
						new LoadDatahandler() {
							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								dlg.dismiss();

								try {
									JSONObject object = new JSONObject(result);
									String error = object.optString("error");
									String errorMsg = object
											.optString("errorMsg");
									String time = object.optString("time");
									if (!time.equals("")) {
										int time1 = Integer
												.parseInt(DateUtill
														.getNowTimeCuo());
										int time2 = Integer.parseInt(time);
										int timeCha = time1 - time2;
										SharedPreferencesUtil
												.getInstance(
														getApplicationContext())
												.setValue(
														"timeCha",
														timeCha + "");
									}
									// The server's errorMsg is shown whether the request succeeded
									// or not.
									Toast.makeText(getApplicationContext(),
											errorMsg, Toast.LENGTH_SHORT)
											.show();
									if (!error.equals("")
											&& error.equals("0")) {
										if (object.has("data")
												&& !object.optString("data")
														.equals("")) {
											JSONObject object1 = new JSONObject(
													object.optString("data"));
											String ordersn = object1
													.optString("ordersn");
											String time_text = object1
													.optString("time");
											if (!ordersn.equals("")) {
												// XiCheConfirmActivity.this.model is needed because
												// the local SubmitModel named model hides the field
												// here; the segment list is passed as Serializable
												// so the next screen can rebuild the package list.
												startActivity(new Intent(
														getApplicationContext(),
														CarwasherDownTimerActivity.class)
														.putExtra("ordersn",
																ordersn)
														.putExtra("time",
																time_text)
														.putExtra(
																"carwasher_number",
																carwasher_number)
														.putExtra("list",
																(Serializable) XiCheConfirmActivity.this.model
																		.getSegment()));
												finish();
											}
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String status, String result) {
								super.onFailure(status, result);
								dlg.dismiss();
								System.out.println("返回的内容" + result);
								Toast.makeText(getApplicationContext(), result,
										Toast.LENGTH_SHORT).show();
							}
						}));
		loginThread.start();
	}

	// 根据选择的套餐，获取相应的金额
	private void getPrice(int index) {
		if (model == null) {
			return;
		}
		// An index past the list leaves selectPrice at its previous value.
		if (model.getSegment() != null
				&& model.getSegment().size() - 1 >= index) {
			selectPrice = model.getSegment().get(index).getPrice();
		}
		if (Quanmodel != null) {
			String price = Quanmodel.getPrice();
			// The coupon applies only when the package price is at least the coupon's price; a
			// package of 25 with a coupon price of 10 shows 15.00, while a package of 8 drops the
			// coupon and shows 8.00.
			if (Double.parseDouble(selectPrice) >= Double.parseDouble(price)) {
				tv_youhuiquan.setText("-"+Quanmodel.getDprice());
				tv_heji.setText(String.format(Locale.US, "%.2f", Double.parseDouble(selectPrice) - Double.parseDouble(price)));
			} else {
				// Clearing the static coupon also stops onResume from repricing with it.
				Quanmodel = null;
				tv_youhuiquan.setText("");
				tv_heji.setText(String.format(Locale.US, "%.2f", Double.parseDouble(selectPrice)));
			}
		}else{
			tv_heji.setText(String.format(Locale.US, "%.2f", Double.parseDouble(selectPrice)));
		}
	}

	private void showDialog_03() {
		final AlertDialog dialog01 = new AlertDialog.Builder(this,
				R.style.dialog).create();
		// The custom layout is set on the window after show(), since an AlertDialog's window
		// content is built when it is shown.
		dialog01.show();

		Window window = dialog01.getWindow();
		window.setGravity(Gravity.CENTER);

		window.setContentView(R.layout.dialog_03);

		TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);
		TextView text_cancel = (TextView) window
				.findViewById(R.id.text_cancel);
		TextView text_ok = (TextView) window.findViewById(R.id.text_ok);

		// Callers reach this only after checking that selectIndex is within the segment list.
		XiCheSegmentModel xiCheSegmentModel = model.getSegment().get(
				selectIndex);
		dialog_msg.setText(xiCheSegmentModel.getTitle()
				+ xiCheSegmentModel.getPrice() + "元，确认支付？");

		text_cancel.setText("取消");
		text_ok.setText("确定");

		text_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog01.dismiss();
			}
		});

		text_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog01.dismiss();

				// An empty coupon_id means no coupon is applied.
				String coupon_id = "";
				if (Quanmodel != null) {
					coupon_id = Quanmodel.getId();
				}
				if (model.getSegment() != null
						&& model.getSegment().size() - 1 >= selectIndex) {
					String segment = model.getSegment().get(selectIndex)
							.getId();
					String time = model.getSegment().get(selectIndex).getTime();
					String cmd = model.getSegment().get(selectIndex).getCmd();
					// From here on model names this local SubmitModel; the lines above read the
					// activity's field.
					SubmitModel model = new SubmitModel();
					model.setOrdersn("");
					model.setCoupon_id(coupon_id);
					model.setType("1");
					model.setCarwasher_number(carwasher_number);
					model.setSegment(segment);
					model.setPay_type("1");
					model.setCmd(cmd);
					// Ordersn stays empty and type and pay_type are fixed to "1"; the package's
					// time goes as a separate extra.
					startActivity(new Intent(getApplicationContext(),
							StartCarWasherActivity.class).putExtra(
							"submitModel", model).putExtra("time", time));
					finish();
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
		case R.id.line_selectQuan:
			// The selected package's id is sent as xcid so the coupon screen knows which package
			// is chosen.
			if (model != null && model.getSegment() != null && model.getSegment().size() - 1 >= selectIndex) {
				
				 startActivity(new Intent(getApplicationContext(),
				 MyQuanActivity.class).putExtra("ref", "ZYH2017032700020").putExtra("xcid",model.getSegment().get(selectIndex).getId()));
			}
			break;
		case R.id.rel_r1:
			initSelected();
			rel_r1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.border_btn_radius_kx));
			tv_xcTitle1.setTextColor(getResources().getColor(R.color.btn_cheng));
			tv_price1.setTextColor(getResources().getColor(R.color.btn_cheng));
			image_b1.setVisibility(View.VISIBLE);
			// selectIndex is set before getPrice so a later onResume reprice and the submit dialog
			// use the same package.
			selectIndex = 0;
			getPrice(0);
			break;
		case R.id.rel_r2:
			initSelected();
			rel_r2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.border_btn_radius_kx));
			tv_xcTitle2.setTextColor(getResources().getColor(R.color.btn_cheng));
			tv_price2.setTextColor(getResources().getColor(R.color.btn_cheng));
			image_b2.setVisibility(View.VISIBLE);
			selectIndex = 1;
			getPrice(1);
			break;
		case R.id.rel_r3:
			initSelected();
			rel_r3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.border_btn_radius_kx));
			tv_xcTitle3.setTextColor(getResources().getColor(R.color.btn_cheng));
			tv_price3.setTextColor(getResources().getColor(R.color.btn_cheng));
			image_b3.setVisibility(View.VISIBLE);
			selectIndex = 2;
			getPrice(2);
			break;
		case R.id.tv_chongzhi:
			startActivity(new Intent(this, CarwasherChongZhiActivity.class)
					.putExtra("source", "XiCheConfirmActivity"));
			break;
		case R.id.tv_submit:
			if (model != null && model.getSegment() != null && model.getSegment().size() - 1 >= selectIndex) {
				// The balance text is parsed from its second character on and must be strictly
				// greater than the total: 30.00 against 25.00 opens the dialog, while 25.00
				// against 25.00 shows the recharge toast.
				if (Double.parseDouble(model.getBalance().substring(1)) > Double
						.parseDouble(tv_heji.getText().toString().trim())) {
					showDialog_03();
				} else {
					Toast.makeText(getApplicationContext(), "余额不足请充值",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
}
