/*
 * Runs the countdown screen for a car wash in progress. onCreate reads the order number,
 * wash-machine number, minutes and isDaiXi from the Intent, then starts MyCountDownTimer. Its
 * ticks write the remaining time to tv, and its finish opens an order detail screen and closes
 * this one. The user can end early through the confirm dialog, which stops the timer and posts to
 * the end-wash endpoint; the detail screen then opens only when the server answers error "0". The
 * add-time call restarts the timer with the server's minutes. Both network calls run on
 * HttpsPostThread3 with a MyHandler callback, store the local-minus-server time gap under
 * "timeCha", and share the alertDialog and mc fields with the timer callbacks.
 */
package com.velrerel.activity.sharewash;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.XiCheSegmentModel;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.CountDownTimer;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CarwasherDownTimerActivity extends BaseActivity {

	private TextView tv, tv_cancel;
	private LinearLayout line_back, line_tel;
	private TextView tv_title;
	private TextView tv_rex, tv_time, tv_close;

	/**
	 * 1 sends the finished or ended wash to DaiXiOrderDetailActivity; any other value, including
	 * the default 0, goes to CarwasherOrderDetailActivity.
	 */
	private int isDaiXi = 0;

	/**
	 * Current countdown. It stays null until a minutes value arrives and is replaced by a new
	 * timer when an added segment is paid, which is why onDestroy and the end dialog check it for
	 * null before cancelling.
	 */
	private MyCountDownTimer mc;

	/**
	 * All three are read once from the launching Intent. time is a whole number of minutes held as
	 * a string, and ordersn is forwarded to whichever detail screen opens next.
	 */
	private String time, ordersn, carwasher_number;
	List<XiCheSegmentModel> list;
	/**
	 * Holds whichever dialog was shown last, either the end confirmation or the add-time dialog.
	 * onFinish dismisses it if it is still showing, so no dialog stays attached to the finishing
	 * screen.
	 */
	AlertDialog alertDialog;

	public String[] PERMISSIONS = { Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_PHONE_STATE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carwasher_down_timer_activity);
		ordersn = getIntent().getStringExtra("ordersn");
		time = getIntent().getStringExtra("time");
		carwasher_number = getIntent().getStringExtra("carwasher_number");
		isDaiXi = getIntent().getIntExtra("isDaiXi", 0);
		// initView must run before the time check below, because it fills tv_time, which that
		// check writes to.
		initView();
		list = (List<XiCheSegmentModel>) getIntent().getSerializableExtra(
				"list");
		// A null or empty minutes extra skips the timer and leaves the display as laid out, while
		// a non-numeric value makes parseInt throw. For "30" the timer runs 30*60*1000 = 1,800,000
		// ms. The product is computed in int, so values up to 35791 minutes fit.
		if (time != null && !time.equals("")) {
			tv_time.setText(time + "分钟");
			// 倒计时，时长以分钟为单位
			mc = new MyCountDownTimer(Integer.parseInt(time) * 60 * 1000, 10);
			mc.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps the countdown from running on past this screen.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		// Hidden, so the header offers no way back; onKeyDown below also holds back the back key.
		line_back.setVisibility(View.GONE);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("开始洗车");
		tv = (TextView) findViewById(R.id.show);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);

		tv_rex = (TextView) findViewById(R.id.tv_rex);
		// ORs in the underline flag so the paint's existing flags are kept.
		tv_rex.getPaint().setFlags(tv_rex.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		line_tel = (LinearLayout) findViewById(R.id.line_tel);
		line_tel.setOnClickListener(this);

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
	}

	/**
	 * Drives the on-screen clock: onTick formats the remaining time into tv, and onFinish hands
	 * off to a detail screen. As an inner class it reaches the activity's views and fields
	 * directly.
	 */
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The display is set to zeros here rather than relying on whatever the last tick
			// wrote.
			tv.setText("00:00:00");
			if (null != alertDialog && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			if (isDaiXi == 1) {
				startActivity(new Intent(getApplicationContext(),
						DaiXiOrderDetailActivity.class).putExtra("ordersn",
						ordersn));
			} else {
				startActivity(new Intent(getApplicationContext(),
						CarwasherOrderDetailActivity.class).putExtra("ordersn",
						ordersn));
			}

			// finish follows startActivity so the detail screen replaces this one in the back
			// stack.
			finish();

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole minutes are counted separately so an hour or more does not wrap; the pattern
			// adds seconds and three-digit milliseconds. GMT keeps the device's zone offset out of
			// the formatted duration. For example 754321 ms gives "12:34:321", cut below to
			// "12:34:32".
			SimpleDateFormat formatter = new SimpleDateFormat("ss:SSS");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			String hms = String.format(Locale.US, "%02d:",
					millisUntilFinished / 60000)
					+ formatter.format(millisUntilFinished);
			String timeStr = "";
			// Milliseconds always give three digits; dropping the last one leaves hundredths.
			if (hms.length() > 8) {
				timeStr = hms.substring(0, hms.length() - 1);
			} else {
				timeStr = hms;
			}
			tv.setText(timeStr);
		}

	}

	/**
	 * Stops the countdown with a toast; restart below calls start on the same mc.
	 */
	public void oncancel(View view) {
		Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
		mc.cancel();
	}

	public void restart(View view) {
		Toast.makeText(this, "重新开始", Toast.LENGTH_LONG).show();
		mc.start();
	}

	/**
	 * 结束提示dialog03
	 */
	private void showDialog_03() {
		// Overwrites alertDialog, so onFinish dismisses this dialog if the timer runs out while it
		// is open.
		alertDialog = new AlertDialog.Builder(this, R.style.dialog).create();
		alertDialog.show();
		// 注意：不能放在show之前
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_03);

		TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);
		TextView text_cancel = (TextView) window
				.findViewById(R.id.text_cancel);
		TextView text_ok = (TextView) window.findViewById(R.id.text_ok);
		dialog_msg.setText("确定要结束吗？");
		text_cancel.setText("继续洗");
		text_ok.setText("已洗完");
		// Continuing only closes the dialog and leaves the countdown running untouched.
		text_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		text_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels the timer and shows zeros before the request is sent. If the server
				// answers with an error or the request fails, the screen stays here with the timer
				// stopped at 00:00:00.
				alertDialog.dismiss();
				if (mc != null) {
					mc.cancel();
				}
				tv.setText("00:00:00");
				endCarwasher(carwasher_number);
			}
		});

	}

	/**
	 * 加时提示Dialog
	 * 
	 */
	private void showDialog_call(List<XiCheSegmentModel> list) {
		// Builds the add-time dialog from rows made out of list, each labelled
		// "再<title>(<price>元)". Tapping a row dismisses the dialog and pays for that segment's id
		// through CarwasherOrderPayMoney, while tv_ok closes this screen into the order detail.
		// setCancelable(false) leaves those taps as the ways out.
		alertDialog = new AlertDialog.Builder(this, R.style.dialog).create();
		alertDialog.show();
		alertDialog.setCancelable(false);
		// 注意：不能放在show之前
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_carwasher);
		TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
		LinearLayout line_item = (LinearLayout) window
				.findViewById(R.id.line_item);
		line_item.removeAllViews();
		for (int i = 0; i < list.size() - 1; i++) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.dialog_carwasher_item, null);
			final XiCheSegmentModel model = list.get(i);
			TextView tv_itemname = (TextView) contentView
					.findViewById(R.id.tv_itemname);
			View view_xian = contentView.findViewById(R.id.view_xian);
			if (i == list.size() - 1) {
				view_xian.setVisibility(View.GONE);
			}
			tv_itemname.setText("再" + model.getTitle() + "(" + model.getPrice()
					+ "元)");
			tv_itemname.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					String segId = model.getId();
					// The arguments are fixed apart from the segment id: no coupon, type "1" and
					// pay type "1".
					CarwasherOrderPayMoney(ordersn, "", "1", carwasher_number,
							segId, "1");
				}
			});
			line_item.addView(contentView);
		}

		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				startActivity(new Intent(getApplicationContext(),
						CarwasherOrderDetailActivity.class).putExtra("ordersn",
						ordersn));
				finish();
			}
		});

	}

	/**
	 * 多次加时
	 * 
	 * @param ordersn
	 * @param coupon_id
	 * @param type
	 * @param carwasher_number
	 * @param segment
	 * @param pay_type
	 */
	private void CarwasherOrderPayMoney(String ordersn, String coupon_id,
			String type, String carwasher_number, String segment,
			String pay_type) {
		// Sends all six values as one JSON string in the "data" parameter. Gson names the keys
		// after SubmitModel's fields (ordersn, coupon_id, type, carwasher_number, segment,
		// pay_type).
		showProgressDialog();
		SubmitModel entity = new SubmitModel();
		entity.setOrdersn(ordersn);
		entity.setCoupon_id(coupon_id);
		entity.setType(type);
		entity.setCarwasher_number(carwasher_number);
		entity.setSegment(segment);
		entity.setPay_type(pay_type);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("data", new Gson().toJson(entity)));
		HttpsPostThread3 getThread = new HttpsPostThread3(this,
				AppConfig.CarwasherOrderPayMoney, pairs,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						dlg.dismiss();
						try {
							JSONObject jo = new JSONObject(result);
							String error = jo.optString("error");
							String errorMsg = jo.optString("errorMsg");
							String time = jo.optString("time");
							// When the reply carries the server time, the local timestamp minus
							// that time is stored as "timeCha"; for example, local 1000 and server
							// 990 store "10". Both values must parse as int.
							if (!time.equals("")) {
								int carwasher_time = Integer
										.parseInt(DateUtill.getNowTimeCuo());
								int now_time = Integer.parseInt(time);
								int cuo_time = carwasher_time - now_time;
								SharedPreferencesUtil.getInstance(
										getApplicationContext()).setValue(
										"timeCha", cuo_time + "");
							}
							// Only an error of exactly "0" counts as success; any other value,
							// including a missing field, shows errorMsg.
							if (!error.equals("") && error.equals("0")) {
								if (jo.has("data")
										&& !jo.optString("data").equals("")) {
									JSONObject object = new JSONObject(
											jo.optString("data"));
									String ordersn = object
											.optString("ordersn");
									String time2 = object.optString("time");
									// A non-empty ordersn in data starts a fresh countdown of
									// data.time minutes in mc and shows that length in tv_time.
									// The ordersn read here is a local, so the field keeps its
									// value.
									if (!ordersn.equals("")) {
										tv_time.setText(time2 + "分钟");
										mc = new MyCountDownTimer(
												Integer.parseInt(time2)
														* 60 * 1000, 10);
										mc.start();
									}
								}
							} else {
								Toast.makeText(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							// A malformed reply is only printed; the progress dialog was already
							// dismissed above.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errCode, final String msg) {
						super.onFailure(errCode, msg);
						dlg.dismiss();
						System.out.println("返回的内容" + msg);
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				}));
		getThread.start();
	}

	/**
	 * 结束洗车
	 * 
	 * @param carwasher_number
	 */
	private void endCarwasher(String carwasher_number) {
		// Posts the machine number, with the app's version name as sid, in the "data" parameter.
		// The reply's "timeCha" handling matches CarwasherOrderPayMoney.
		showProgressDialog();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("carwasher_number", carwasher_number);
			jsonObject.put("sid", AppUtils.getVersionName(this));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("data", jsonObject.toString()));
		HttpsPostThread3 getThread = new HttpsPostThread3(this,
				AppConfig.endCarwasher, pairs, new MyHandler(
						new LoadDatahandler() {
							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								dlg.dismiss();
								try {
									JSONObject jo = new JSONObject(result);
									String error = jo.optString("error");
									String errorMsg = jo.optString("errorMsg");
									String time = jo.optString("time");
									if (!time.equals("")) {
										int carwasher_time = Integer
												.parseInt(DateUtill
														.getNowTimeCuo());
										int now_time = Integer.parseInt(time);
										int cuo_time = carwasher_time - now_time;
										SharedPreferencesUtil.getInstance(
												getApplicationContext())
												.setValue("timeCha",
														cuo_time + "");
									}
									// On success this opens the same detail screen as the finished
									// timer (chosen by isDaiXi), then closes this screen.
									if (!error.equals("") && error.equals("0")) {
										startActivity(new Intent(
												getApplicationContext(),
												isDaiXi == 1 ? DaiXiOrderDetailActivity.class
														: CarwasherOrderDetailActivity.class)
												.putExtra("ordersn",
														ordersn));
										finish();
									} else {
										Toast.makeText(
												getApplicationContext(),
												errorMsg,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String errCode,
									final String msg) {
								super.onFailure(errCode, msg);
								dlg.dismiss();
								System.out.println("返回的内容" + msg);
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
		// line_back is hidden in initView, so this case runs only if that view is made visible
		// again.
		case R.id.line_back:
			finish();
			break;

		// The close and cancel labels both open the same end-wash confirmation.
		case R.id.tv_close:
		case R.id.tv_cancel:
			showDialog_03();
			break;

		case R.id.line_tel:
			/***************** 拨打电话start ******************/

			AndPermission.with(MyApplication.getInstance()).runtime()
					.permission(Manifest.permission.CALL_PHONE)
					.onGranted(new Action<List<String>>() {
						@Override
						public void onAction(List<String> permissions) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + AppConfig.tel400));
							startActivity(intent);
						}
					}).onDenied(new Action<List<String>>() {
						@Override
						public void onAction(List<String> permissions) {
							showMissingPermissionDialog();
						}
					}).start();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Plain holder serialized by Gson in CarwasherOrderPayMoney. Its field names become the JSON
	 * keys, so renaming a field changes what the server receives.
	 */
	class SubmitModel {
		private String ordersn;
		private String coupon_id;
		private String type;
		private String carwasher_number;
		private String segment;
		private String pay_type;

		public void setOrdersn(String ordersn) {
			this.ordersn = ordersn;
		}

		public String getOrdersn() {
			return this.ordersn;
		}

		public void setCoupon_id(String coupon_id) {
			this.coupon_id = coupon_id;
		}

		public String getCoupon_id() {
			return this.coupon_id;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getType() {
			return this.type;
		}

		public void setCarwasher_number(String carwasher_number) {
			this.carwasher_number = carwasher_number;
		}

		public String getCarwasher_number() {
			return this.carwasher_number;
		}

		public void setSegment(String segment) {
			this.segment = segment;
		}

		public String getSegment() {
			return this.segment;
		}

		public void setPay_type(String pay_type) {
			this.pay_type = pay_type;
		}

		public String getPay_type() {
			return this.pay_type;
		}

	}

}
