/*
 * Drives one wash session for the order in the submitModel extra. onCreate registers a local
 * broadcast receiver, starts a ConnectionThread that opens the ConnectionManager link, and posts a
 * 30-second timeout that closes the screen unless the machine has started. A 9999 broadcast whose
 * message contains the order's carwasher number binds its uuid and sends the start command through
 * SessionManager; later statuses count only for that uuid. On 1001 the pay request goes out and
 * TimeCount schedules status queries; 1003 or 2002 opens CarwasherOrderDetailActivity with
 * ordersn. onDestroy sets isFinish, which the connection thread and receiver read.
 */
package com.velrerel.activity.sharewash;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.mina.ConnectionConfig;
import com.velrerel.mina.ConnectionManager;
import com.velrerel.mina.SessionManager;
import com.velrerel.model.SubmitModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始洗车界面
 */
public class StartCarWasherActivity extends BaseActivity {

	private TextView tv_time, tv_close,  tv_title;
	private LinearLayout line_back,line_tel;
	private MessageBroadcastReceiver receiver;
	/**
	 * Only intents sent with this action through LocalBroadcastManager reach the receiver.
	 */
	private String BROADCAST_ACTION = "com.commonlibrary.mina.broadcast";

	/**
	 * Empty until a matching 9999 broadcast sets it, and not replaced after that; while empty,
	 * queryStatus, startCarwasher and colseCarwasher send nothing.
	 */
	private String carwasher_uuid = "";// 洗车机编号
	/**
	 * volatile because the connection thread reads it in its loop while onDestroy writes it on the
	 * main thread.
	 */
	private volatile boolean isFinish = false;
	/**
	 * Set only by a 1001 for the bound uuid; the timeout runnable closes the screen while it is
	 * still false.
	 */
	private boolean isStart = false;
	private  ConnectionThread thread;
	SubmitModel submitModel;
	private String time;
	/**
	 * Set from a successful pay reply; it stays null if the detail screen opens before one
	 * arrives.
	 */
	private String ordersn;
	Handler hd = new Handler();
	Runnable runnable;

	AlertDialog alertDialog;
	private TimeCount timeCount;

	/**
	 * Connect passes made by ConnectionThread; count is the limit it shares with payIndex.
	 */
	int index = 0;
	private int count = 10;
	/** Counts pay requests; like the connect attempts, no more than count (10) are sent. */
	int payIndex = 0;

	/***
	 * 注册广播
	 */
	private void registerBroadcast() {
		// The instance is kept in receiver so unregisterBroadcast removes the same one.
		receiver = new MessageBroadcastReceiver();
		IntentFilter filter = new IntentFilter(BROADCAST_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);// 注册广播
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset before the thread starts, since the connect loop runs only while it is false.
		isFinish = false;
		// initView sets the layout and tv_time, which initData fills, so this order is needed.
		initView();
		initData();

		registerBroadcast();

		AppConfig.isOpen = true;

		// onLooperPrepared runs on the new thread once start() is called, so connecting does not
		// block the main thread.
		thread = new ConnectionThread("mina",
				getApplicationContext());
		thread.start();
		loatTime();
	}

	private void initView() {
		setContentView(R.layout.activity_start_carwasher);

		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		// With the back row hidden and the back key held back in onKeyDown, this screen ends
		// through the receiver, the timeout or the connect limit.
		line_back.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("开始洗车");
		tv_time = (TextView) findViewById(R.id.tv_time);

		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
		// setOnClickListener makes the view clickable, so this must come after it; the 1001 branch
		// enables it again.
		tv_close.setClickable(false);

		line_tel = (LinearLayout) findViewById(R.id.line_tel);
		line_tel.setOnClickListener(this);

	}

	private void loatTime() {
		showProgressDialog();
		runnable = new Runnable() {

			@Override
			public void run() {
				hd.removeCallbacks(runnable);
					if (!isStart){
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), "洗车机不在线", Toast.LENGTH_SHORT).show();
						finish();
					}
		 		
			}
		};
		// 30000 ms is 30 seconds; onDestroy removes the runnable so it cannot fire after the
		// screen is gone.
		hd.postDelayed(runnable, 30000);
	}

	private void initData() {

		submitModel = (SubmitModel) getIntent().getSerializableExtra("submitModel");

		time = getIntent().getStringExtra("time");
		// A missing or empty time leaves the layout's text; otherwise the minute unit is appended.
		if (time != null && !time.equals("")) {

			tv_time.setText(time + "分钟");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinish is set first so the connection loop and the receiver stop acting before the
		// link is torn down.
		isFinish = true;
		hd.removeCallbacks(runnable);
		if (timeCount != null) {
			timeCount.cancel();
		}
		// disConnect closes the link before quit stops the thread's looper.
		thread.disConnect();
		thread.quit();
		thread = null;
		unregisterBroadcast();
	}

	private void CarwasherOrderPayMoney(SubmitModel submitModel) {
		// Pre-increment counts this call: the eleventh call sees payIndex 11 > 10 and returns
		// without sending.
		if (++payIndex > count) {
			return;
		}

		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		Gson gson = new Gson();
		// 将submitModel对象转换成json串
		String json = gson.toJson(submitModel);
		paramsList.add(new BasicNameValuePair("data", json));

		new HttpsPostThread3(StartCarWasherActivity.this,AppConfig.CarwasherOrderPayMoney_V2
				, paramsList, new MyHandler(
				new LoadDatahandler() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							JSONObject json = new JSONObject(result);
							String error = json.optString("error");
							json.optString("errorMsg");
							String time = json.optString("time");

							// The offset is local time minus server time, saved as a string under
							// timeCha: a local value of 1000 and a server value of 990 store "10".
							if (!time.equals("")){
								int nowTime = Integer.parseInt(DateUtill.getNowTimeCuo());
								int resTime = Integer.parseInt(time);
								int cha = nowTime - resTime;
								SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha",cha+"");
							}
							// Only error "0" with non-empty data ends here and sets ordersn. Any
							// other reply resends the same submitModel at once, until count
							// requests have gone. onFailure sends nothing.
							if (!error.equals("")) {
								if (error.equals("0")) {
									if (json.has("data")&&!json.optString("data").equals("")) {
										// data holds a nested JSON object, parsed again to read
										// ordersn.
										JSONObject json2 = new JSONObject(json.optString("data"));
										ordersn = json2.optString("ordersn");
									}else{
										CarwasherOrderPayMoney(submitModel);
									}
								}else{
									CarwasherOrderPayMoney(submitModel);
								}
							}else{
								CarwasherOrderPayMoney(submitModel);
							}

						} catch (JSONException e) {
							// A reply that is not valid JSON is only logged; no retry is sent.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error_code, String error_msg) {
						super.onFailure(error_code, error_msg);
					}

				})).start();

	}

	/**
	 * Opens the ConnectionManager link on its own thread. onDestroy calls disConnect and quit,
	 * then drops the reference.
	 */
	class ConnectionThread extends HandlerThread {
		private Context context;
		boolean isConnection;
		ConnectionManager mManager;

		public ConnectionThread(String name, Context context) {
			super(name);
			this.context = context;
			ConnectionConfig dmConfig = new ConnectionConfig.Builder(context)
					.builder();
			mManager = new ConnectionManager(dmConfig);
			mManager.setSource("StartCarWasherActivity");
		}

		@Override
		protected void onLooperPrepared() {
			// Each pass raises the shared index before trying: passes 1-9 try to connect, and the
			// tenth, at index 10, gives up and closes the screen, so at most nine connects are
			// tried, with a 3-second pause after each failure.
			while (!isFinish) {
				index++;
				if (index >= count) {
					Log.e("tag", "超过"+count+"次");
					finish();
					return;
				} else {

					if (!(isConnection = mManager.connnect())) {
						try {
							Log.e("tag", "尝试重新连接");
							// 断线3S之后重新连接
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						Log.e("tag", "连接成功");
						// If onDestroy ran while connecting, the new link is closed at once
						// instead of being left open.
						if (isFinish)
							mManager.disContect();
						break;
					}
				}
			}

		}

		public void disConnect() {
			mManager.disContect();
		}

	}

	/**
	 * 广播接收类
	 */
	private class MessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String message = intent.getStringExtra("message");
			int status = intent.getIntExtra("status", -1);
			String uuid = intent.getStringExtra("uuid");

			// A missing status reads as -1 and is ignored, as is every status once isFinish is
			// set.
			if (status >-1) {
				if (isFinish) {
					return;
				}
			} else {
				return;
			}

			switch (status) {
			case 1001:// 洗车机开启成功
				Log.e("tag", uuid + "==" + "洗车机开启成功");
				if (submitModel != null) {
					// Statuses from any machine other than the bound one are ignored.
					if (carwasher_uuid.equals(uuid)) {
						dlg.dismiss();
						isStart= true;
						tv_close.setClickable(true);
						// The pay request is sent only after the machine confirms it started.
						CarwasherOrderPayMoney(submitModel);
						Toast.makeText(getApplicationContext(), "洗车机启动成功", Toast.LENGTH_SHORT).show();
						// The machine status is queried ten seconds after the start. A busy reply
						// (2001, 9111) queries again ten seconds later, and idle (2002) opens the
						// order detail.
						timeCount = new TimeCount(10*1000,1000);
						timeCount.start();

					}
				}
				break;
			case 1002:// 洗车机开启失败
				Log.e("tag", uuid + "==" + "洗车机开启失败");
				if (submitModel != null) {
					if (carwasher_uuid.equals(uuid)) {
						// A start failure resends the same start command.
						startCarwasher();
					}
				}
				break;
			case 1003:// 洗车机关闭成功
				Log.e("tag", uuid + "==" + "洗车机关闭成功");
				if (submitModel != null) {
					if (carwasher_uuid.equals(uuid)) {
						if (!isFinish){
							startActivity(new Intent(getApplicationContext(),CarwasherOrderDetailActivity.class).putExtra("ordersn",ordersn));
							finish();
						}

					}
				}
				break;
			case 1004:// 洗车机关闭失败
				Log.e("tag", uuid + "==" + "洗车机关闭失败");
				if (submitModel != null) {
					if (carwasher_uuid.equals(uuid)) {
						// A close failure resends the close command.
						colseCarwasher();
					}
				}
				break;
			case 2001:// 洗车机忙碌
			case 9111:
				Log.e("tag", uuid + "==" + "洗车机忙碌");
				if (submitModel != null) {
					if (carwasher_uuid.equals(uuid)) {
						// start() on the existing CountDownTimer runs the full 10 seconds again.
						timeCount.start();
					}
				}
				break;
			case 2002:// 洗车机空闲
				Log.e("tag", uuid + "==洗车机空闲");
				if (submitModel != null) {
					if (carwasher_uuid.equals(uuid)) {
						if (!isFinish){

							startActivity(new Intent(getApplicationContext(),CarwasherOrderDetailActivity.class).putExtra("ordersn",ordersn));
							finish();
						}

					}
				}
				break;

			case 9999://洗车机编号
				Log.e("tag", uuid + "==洗车机编号" + message);
				if (submitModel != null) {
					// A substring match: the order's number only has to appear somewhere in
					// message.
					if (message.indexOf(submitModel.getCarwasher_number()) != -1) {
						Log.e("tag", uuid + "==洗车机编号" + message + "可以消费操作");
						// Only the first matching broadcast binds a uuid and sends the start
						// command; later ones change nothing.
						if (carwasher_uuid.equals("")){
							carwasher_uuid = uuid;
							startCarwasher();
						}
					}
				}
				break;
			}
		}
	}
	/**
	 * Only the end of the countdown matters: onFinish queries the status and onTick does nothing.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);  }

		@Override
		public void onFinish() {// 计时完毕时触发
			queryStatus();//查询状态
		}
		@Override
		public void onTick(long millisUntilFinished){
		}
	}

	// 查询状态
	private void queryStatus() {

		if (!carwasher_uuid.equals("")) {
			Log.e("tag", "查询洗车机状态");
			// Each command is framed as from|<bound uuid>|<command>, the same way as in
			// startCarwasher and colseCarwasher.
			SessionManager.getInstance().writeToServer(
					"from|" + carwasher_uuid + "|<020301>");
		}
	}

	/***
	 * 启动洗车机
	 */
	private void startCarwasher() {
		if (!carwasher_uuid.equals("")) {
			if (submitModel != null) {
				// An order with an empty cmd sends nothing.
				if (!TextUtils.isEmpty(submitModel.getCmd())) {
					AppConfig.isOpen = true;
					SessionManager.getInstance().writeToServer(
							"from|" + carwasher_uuid + "|" + submitModel.getCmd());
				}
			}
		}
	}

	private void colseCarwasher() {
		if (!carwasher_uuid.equals("")) {
			// AppConfig.isOpen goes false here, against the true set when starting; a 1004 for
			// this machine resends this command, and 1003 opens the order detail.
			AppConfig.isOpen = false;
			String cmd = "<0708FF0000006494>";
			SessionManager.getInstance().writeToServer(
					"from|" + carwasher_uuid + "|" + cmd);

		}

	}

	private void unregisterBroadcast() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-downs are not passed to super.onKeyDown, so the default back handling does not
		// start from them.
		if (keyCode ==  KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void showDialog_03(){

		alertDialog = new AlertDialog.Builder(this,R.style.dialog).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);

		window.setContentView(R.layout.dialog_03);
		TextView  dialog_msg = (TextView)window.findViewById(R.id.dialog_msg);
		TextView text_cancel = (TextView)window.findViewById(R.id.text_cancel);
		TextView text_ok = (TextView)window.findViewById(R.id.text_ok);

		dialog_msg.setText("确定要结束吗？");
		text_cancel.setText("继续洗");
		text_ok.setText("已洗完");

		text_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();

			}
		});
		// Confirming only sends the close command; the screen stays until a 1003 broadcast for the
		// bound uuid arrives.
		text_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				colseCarwasher();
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
			case R.id.tv_close:
				showDialog_03();
				break;
			case R.id.line_tel:
				// ACTION_DIAL only opens the dialer with the number filled in, so unlike
				// ACTION_CALL it needs no CALL_PHONE permission.
				Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+AppConfig.tel400));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
		}
	}
}
