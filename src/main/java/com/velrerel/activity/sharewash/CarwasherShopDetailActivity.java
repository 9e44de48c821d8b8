/*
 * Shows one car-wash site fetched by the id extra. onCreate registers a local broadcast receiver
 * and posts the id with the current coordinates, and a successful reply fills the model, the
 * header views and one status row per washer. Loading the model also starts a ConnectionThread
 * that retries a socket connection in the background. Broadcasts on BROADCAST_ACTION then update
 * the model in place: a reply naming a washer's number binds its uuid and sends a status query,
 * and later busy or idle replies recolor that washer's row. The volatile isFinish flag, set in
 * onDestroy, stops both the retry loop and the receiver.
 */
package com.velrerel.activity.sharewash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.velrerel.model.CarwasherShopDetailModel;
import com.velrerel.model.CarwasherShopDetailStatusModel;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:网点详情
 */
public class CarwasherShopDetailActivity extends BaseActivity {

	private LinearLayout line_back, line_daohang ;
	private TextView tv_title ;
	private ImageView image_icon ; 
	private TextView tv_shopName,tv_licheng,tv_adr,tv_count ;
	private LinearLayout line_statuss ;
	
	/**
	 * Site id from the launching intent. A null or empty id means no request is sent and the page
	 * stays unfilled.
	 */
	private String id ;
	/**
	 * Set only by a successful reply. The receiver and the navigation click both check it for
	 * null, because a broadcast or a tap can arrive before it loads.
	 */
	private CarwasherShopDetailModel model ;
	
	private ConnectionThread thread;
	private MessageBroadcastReceiver receiver;
	private String BROADCAST_ACTION = "com.commonlibrary.mina.broadcast"; 
	/**
	 * Written on the main thread in onCreate and onDestroy and read in the ConnectionThread loop,
	 * so it is volatile to let the loop see the change.
	 */
	private volatile boolean isFinish=false ;
	/**
	 * Attempt counter for ConnectionThread. It is never reset, so it keeps counting from wherever
	 * an earlier loop left it.
	 */
	int index = 0;
	/**
	 * The loop stops when index reaches this value. index becomes 10 on the tenth pass, so at most
	 * nine connect calls are made.
	 */
	private int count = 10;//超过10次中断重连
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFinish = false;
		setContentView(R.layout.carwasher_shop_detail_activity);
		id = getIntent().getStringExtra("id");
		
		initView() ;
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity.
		registerBroadcast() ;
		
		if(id!=null&&!id.equals("")){
			Carwasher(id, AppConfig.latitude, AppConfig.lontitude);
		}
		

	}
	
	private void initView() {
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.product_mr)
				.showImageForEmptyUri(R.drawable.product_mr)
				.showImageOnFail(R.drawable.product_mr).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		line_back = (LinearLayout) findViewById(R.id.line_back) ;
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title) ;
		tv_title.setText("网点详情");
		image_icon = (ImageView) findViewById(R.id.image_icon) ;
		tv_shopName = (TextView) findViewById(R.id.tv_shopName) ;
		tv_licheng = (TextView) findViewById(R.id.tv_licheng) ;
		tv_adr = (TextView) findViewById(R.id.tv_adr) ;
		line_statuss = (LinearLayout) findViewById(R.id.line_statuss) ;
		line_daohang = (LinearLayout) findViewById(R.id.line_daohang) ;
		line_daohang.setOnClickListener(this);
		tv_count = (TextView) findViewById(R.id.tv_count) ;
	}
	
	private void setData(){
		// The connection starts only after detail data has loaded, because the receiver matches
		// replies against model's washers.
		thread = new ConnectionThread("mina", getApplicationContext());
		thread.start();
		loader.displayImage(model.getPic(),image_icon,options);
		tv_shopName.setText(model.getCarwasher_point());
		tv_licheng.setText(model.getDistance());
		tv_adr.setText(model.getDetailed_address());
		showCarwaher();
	}
	//显示洗车机状态
	private void showCarwaher(){
		// Rows are rebuilt from scratch on each call, so redrawing after a broadcast does not
		// duplicate them. With no washers, the old count text stays and no rows are added.
		line_statuss.removeAllViews();
		if(model.getCarwashers()!=null&&model.getCarwashers().size()>0){
			tv_count.setText("(共"+model.getCarwashers().size()+"台)");
			for (int i = 0; i < model.getCarwashers().size(); i++) {
				View view = LayoutInflater.from(CarwasherShopDetailActivity.this).inflate(R.layout.carwasher_status,  null);  
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name) ;
				CarwasherShopDetailStatusModel shopDetailStatusModel = model.getCarwashers().get(i) ;
				tv_name.setText(shopDetailStatusModel.getEquipment_state_name());
				// State "0" shows green, "1" red and any other value gray. The receiver writes "1"
				// on a busy reply and "0" on an idle one.
				if(shopDetailStatusModel.getEquipment_state().equals("0")){
					tv_name.setTextColor(getResources().getColor(R.color.green2)); 
				}else if(shopDetailStatusModel.getEquipment_state().equals("1")){
					tv_name.setTextColor(getResources().getColor(R.color.red)); 
				}else{
					tv_name.setTextColor(getResources().getColor(R.color.default_gray)); 
				}
				line_statuss.addView(view);
				
			}
		}
	}
	
	
	/**
	 * @Description:获取洗车网点详情
	 * @param:网点id,纬度,经度
	 */
	private void Carwasher( String dotId,double lat,double lng) {
		// Builds a JSON object with the site id, the coordinates and the app's version name under
		// sid. It posts that object as a single form field named data on a HttpsPostThread3, and
		// MyHandler routes the reply to onSuccess or onFailure.
		showProgressDialog(); 
		JSONObject data = new JSONObject();
		try {
			data.put("dot_id", dotId);
			data.put("lat", lat);
			data.put("lng", lng);
			data.put("sid", AppUtils.getVersionName(this));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("data", data.toString()));

		HttpsPostThread3 t = new HttpsPostThread3(CarwasherShopDetailActivity.this,
				AppConfig.Carwasher, nvps, new MyHandler(
						new LoadDatahandler() {
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								dlg.dismiss();
								try {
									JSONObject jsonObject = new JSONObject(
											content);
									String error = jsonObject
											.optString("error");
									String errorMsg = jsonObject
											.optString("errorMsg");
									String time = jsonObject
											.optString("time");
									// optString yields "" when time is absent, which skips this
									// step. Otherwise the stored offset is local timestamp minus
									// server time: local 500 and server 480 store "20" under
									// timeCha.
									if (!time.equals("")) {
										int timeCha = Integer.parseInt(DateUtill.getNowTimeCuo()) - Integer.parseInt(time) ;
										SharedPreferencesUtil.getInstance(CarwasherShopDetailActivity.this.getApplicationContext()).setValue("timeCha", ""+timeCha);
									}
									
									// Only an error value of "0" counts as success. A missing
									// field gives "" and falls through to the toast with errorMsg.
									if (!error.equals("") && error.equals("0")) {
										Gson gson = new Gson();
										model = gson.fromJson(
												jsonObject.optString("data"),
												CarwasherShopDetailModel.class);
										// Gson returns null for an empty data string, and in that
										// case nothing is shown and no connection starts.
										if(model!=null){
											setData() ;
										}
										
									} else {
										Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT)
												.show();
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
						}));
		t.start();
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.line_daohang://导航
			// Navigation needs the loaded coordinates, so the tap does nothing before the detail
			// reply arrives.
			if(model!=null)
				showDialog_daohang( model.getLat(), model.getLng(),model.getCarwasher_point());
			break;
		}
	}
	
	
	

	/**
	 * 注册广播接收器
	 */
	private void registerBroadcast() {
		receiver = new MessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(BROADCAST_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				intentFilter);
	}

	/**
	 * 释放广播接收器
	 */
	private void unregisterBroadcast() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	/**
	 * @Description: 查询洗车机状态
	 * @param:uuid
	 */
	private void queryStatus(String value){
		// An empty uuid sends nothing. Otherwise the uuid is placed between "from|" and the fixed
		// command and written through the shared SessionManager.
		if(!value.equals("")){
			Log.e("tag", "查询洗车机状态");
			SessionManager.getInstance().writeToServer("from|" + value + "|<020301>"); 
		}
	}
	
	//接收洗车机的反馈
	private class MessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String message_ = intent.getStringExtra("message");
			int status = intent.getIntExtra("status", -1);
			String uuid = intent.getStringExtra("uuid");
			// Intents without a status read -1 and are dropped, as are all messages once isFinish
			// is set.
			if(status>-1&&!isFinish){
				switch (status) {
				
				// The 100x codes only log, except 1001, which also dismisses dlg.
				case 1001:
					Log.e("tag", uuid+"==洗车机开启成功");
					dlg.dismiss();
					break ;
				case 1002:
					Log.e("tag", uuid+"==洗车机开启失败");
					break ;
				case 1003:
					Log.e("tag", uuid+"==洗车机关闭成功");
					break ;
				case 1004:
					Log.e("tag", uuid+"==洗车机关闭失败");
					break ;
				case 2001://忙碌
					Log.e("tag", uuid+"==洗车机忙碌");
					// Every washer whose uuid equals the sender's is marked "1" and the rows are
					// redrawn. A washer whose uuid has not yet been bound by a 9999 reply matches
					// nothing.
					if(model!=null&&model.getCarwashers()!=null&&model.getCarwashers().size()>0){
						for (int i = 0; i < model.getCarwashers().size(); i++) {
							if(uuid.equals(model.getCarwashers().get(i).getUuid())){
								model.getCarwashers().get(i).setEquipment_state("1");
								model.getCarwashers().get(i).setEquipment_state_name("忙碌");
								showCarwaher();
							}
						}
					}
					break ;
				case 2002://空闲
					Log.e("tag", uuid+"==洗车机空闲");
					if(model!=null&&model.getCarwashers()!=null&&model.getCarwashers().size()>0){
						for (int i = 0; i < model.getCarwashers().size(); i++) {
							if(uuid.equals(model.getCarwashers().get(i).getUuid())){
								model.getCarwashers().get(i).setEquipment_state("0");
								model.getCarwashers().get(i).setEquipment_state_name("空闲");
								showCarwaher();
							}
						}
					}
					break;
				case 9999://洗车机回应
					Log.e("tag", uuid+"==洗车机编号"+message_);
					if(model!=null&&model.getCarwashers()!=null&&model.getCarwashers().size()>0){
						for (int i = 0; i < model.getCarwashers().size(); i++) {
							// A washer matches when its number occurs anywhere inside the message
							// text. The match binds the sender's uuid to that washer and sends a
							// status query, and the busy or idle reply to that query lands in the
							// cases above.
							if(message_.indexOf(model.getCarwashers().get(i).getCarwasher_number())!=-1){
								model.getCarwashers().get(i).setUuid(uuid);
								queryStatus(uuid);
							}
						}
					}
					break;
				}
			}
			
		}
	}
	
	/**
	 * A HandlerThread whose looper setup runs a blocking retry loop. Its ConnectionManager is
	 * built from the context passed in, and the source tag is set before any connect.
	 */
	class ConnectionThread extends HandlerThread {
		ConnectionManager mManager;
		boolean isConnection;
		private Context context;
		public ConnectionThread(String name, Context context) {
			super(name);
			this.context = context;
			ConnectionConfig config = new ConnectionConfig.Builder(context)
					.builder();
			mManager = new ConnectionManager(config);
			mManager.setSource("StartCarWasherActivity");
		}

		@Override
		protected void onLooperPrepared() {

			// Each pass increments index and gives up once it reaches count. A failed connnect
			// sleeps 3000 ms before the next try, and a success ends the loop. If isFinish was set
			// while a connect was under way, the new connection is closed at once.
			while (true) {
				if(isFinish)
					break ;
				++index;
				if (index >= count) {
					Log.e("tag", "超过10次" );
					break;
				} else if (!(isConnection = mManager.connnect()))
					try {
						Log.e("tag", "尝试重新连接" );
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				else {
					Log.e("tag", "连接成功" );
					if (isFinish)
						mManager.disContect();
					break;
				}
			}
		}

		/**
		 * Called from onDestroy on the main thread, not on this thread's looper.
		 */
		public void disConnect() {
			mManager.disContect();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isFinish is set first so the retry loop and the receiver stop before the connection is
		// closed and the looper quits.
		isFinish = true ;
		if (thread != null) {
			thread.disConnect();
			thread.quit();
		}
		thread = null ;
		unregisterBroadcast() ;
	}
}
