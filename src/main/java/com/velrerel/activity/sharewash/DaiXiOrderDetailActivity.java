/*
 * Shows one order's details, loaded by the "ordersn" intent extra, and lets the user cancel it,
 * confirm service completion, scan a code to start service, call the washer, or open the rating
 * and follow-up screens. CarwasherOrder, CancelOrder, OrderScanCode and ConfirmOrder each post one
 * "data" parameter holding a JSON object with the order number through HttpsPostThread3. Each
 * stores the local-minus-server time difference under "timeCha" and treats error "0" as success.
 * setData copies the fetched model into the views and picks which controls are visible from the
 * order status, always after initBtm hides them all. The shared AppConfig.isOnResume flag makes
 * onResume fetch the order again.
 */
package com.velrerel.activity.sharewash;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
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
import com.velrerel.model.CarwasherOrderDetailModel;
import com.velrerel.model.CarwasherOrderGoods;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.PermissionTool;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.zbar.ScanCaptureAct;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代洗订单详情
 */
public class DaiXiOrderDetailActivity extends BaseActivity {
	private LinearLayout line_back,line_sf,line_tel,line_btm,line_btm2;	
	private TextView tv_title,tv_quxiao;//标题
	private ImageView image_sfImage,image_next2,image_next3;
	private TextView tv_sfName;//师傅名	
	private TextView tv_score;//评分
	private TextView tv_danNum;//接单单数
	private TextView tv_shopName;
	private TextView tv_shopadr;
	private TextView tv_time;
	private TextView tv_xicheMSG;
	private TextView tv_xicheFei;
	private TextView tv_shangjin;
	private TextView tv_dikou;
	private TextView tv_finalPrice;
	private TextView tv_orderSn;
	private TextView tv_createTime;
	private TextView tv_paytype;
	private TextView tv_heji;
	/**
	 * Order number from the launching intent; every request and every started screen is keyed by
	 * it.
	 */
	private String ordersn;
	private TextView tv_submit,tv_weiwancheng,tv_wancheng,tv_pingjia,tv_stmsg1,tv_stmsg2;
	/**
	 * Null until the first successful fetch; the cancel, complete and follow-up click handlers
	 * check it before acting.
	 */
	private CarwasherOrderDetailModel model;
	public String[] PERMISSIONS = new String[]{
			Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_PHONE_STATE
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daixi_order_detail_activity);
		// A missing or empty extra leaves the screen unfilled, because both onCreate and onResume
		// skip the fetch in that case.
		ordersn = getIntent().getStringExtra("ordersn");
		initView();
		if(ordersn!=null&&!ordersn.equals("")){
			CarwasherOrder(ordersn);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before fetching, so one set flag causes exactly one reload;
		// CancelOrder sets it after a successful cancel.
		if(AppConfig.isOnResume){
			AppConfig.isOnResume=false;
			if(ordersn!=null&&!ordersn.equals("")){
				CarwasherOrder(ordersn);
			}
		}
	}
	private void initView(){
		line_sf = (LinearLayout)findViewById(R.id.line_sf);
		
		line_back = (LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		
		tv_quxiao = (TextView)findViewById(R.id.tv_quxiao);
		tv_quxiao.setOnClickListener(this);
		
		image_next2 = (ImageView)findViewById(R.id.image_next2);	
		image_next3 = (ImageView)findViewById(R.id.image_next3);
		
		image_sfImage = (ImageView)findViewById(R.id.image_sfImage);
		tv_sfName = (TextView)findViewById(R.id.tv_sfName);
		tv_score = (TextView)findViewById(R.id.tv_score);
		tv_danNum = (TextView)findViewById(R.id.tv_danNum);
		
		line_tel = (LinearLayout)findViewById(R.id.line_tel);
		line_tel.setOnClickListener(this);
		
		tv_shopName = (TextView)findViewById(R.id.tv_shopName);
		tv_shopadr = (TextView)findViewById(R.id.tv_shopadr);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_xicheMSG = (TextView)findViewById(R.id.tv_xicheMSG);
		tv_xicheFei = (TextView)findViewById(R.id.tv_xicheFei);
		tv_shangjin = (TextView)findViewById(R.id.tv_shangjin);
		tv_dikou = (TextView)findViewById(R.id.tv_dikou);
		tv_finalPrice = (TextView)findViewById(R.id.tv_finalPrice);
		tv_orderSn = (TextView)findViewById(R.id.tv_orderSn);
		tv_createTime = (TextView)findViewById(R.id.tv_createTime);	
		tv_paytype = (TextView)findViewById(R.id.tv_paytype);
		
		line_btm = (LinearLayout)findViewById(R.id.line_btm);
		line_btm2 = (LinearLayout)findViewById(R.id.line_btm2);
		
		tv_heji = (TextView)findViewById(R.id.tv_heji);
		
		tv_submit = (TextView)findViewById(R.id.tv_submit);
		tv_weiwancheng = (TextView)findViewById(R.id.tv_weiwancheng);
		tv_wancheng = (TextView)findViewById(R.id.tv_wancheng);
		tv_pingjia = (TextView)findViewById(R.id.tv_pingjia);
		tv_submit.setOnClickListener(this);
		tv_weiwancheng.setOnClickListener(this);
		tv_wancheng.setOnClickListener(this);
		tv_pingjia.setOnClickListener(this);
		
		tv_stmsg1 = (TextView)findViewById(R.id.tv_stmsg1);
		tv_stmsg2 = (TextView)findViewById(R.id.tv_stmsg2);
	}
	
	/**
	 * Text fields are filled before the status switch, so the prices and times show whatever the
	 * status is.
	 */
	private void setData(){		
		tv_shopName.setText(model.getCarwasher_point());
		tv_shopadr.setText(model.getCarwasher_detailed_address());
		tv_time.setText(model.getYtime());
		CarwasherOrderGoods m1;
		// Only the first goods entry is shown; with none, the wash description and fee keep their
		// previous text.
		if(model.getOrder_goods()!=null&&model.getOrder_goods().size()>0){
			m1=model.getOrder_goods().get(0);
			tv_xicheMSG.setText("("+m1.getProject_name()+" "+m1.getPrice()+"元)");
			tv_xicheFei.setText("￥"+m1.getPrice());
		}
		tv_shangjin.setText("￥"+model.getMoneyreward_price());
		tv_dikou.setText("￥"+model.getCoupon_price());
		tv_finalPrice.setText("￥"+model.getTotal_price());
		tv_orderSn.setText(model.getOrdersn());
		tv_createTime.setText(model.getCreatetime());
		tv_paytype.setText(model.getPay_type_t());
		
		tv_stmsg1.setText(model.getTitle());
		tv_stmsg2.setText(model.getTitle_t());
		// Washer details are filled only when a washer is attached; line_sf may still be made
		// visible below without them.
		if(model.getWasher_user()!=null){
			loader.displayImage(model.getWasher_user().getAvatar(), image_sfImage, options);
			tv_sfName.setText(model.getWasher_user().getRealname());
			tv_score.setText(model.getWasher_user().getScore());
			tv_danNum.setText("历史接单 "+model.getWasher_user().getOrder_count()+"单");
		}
		// Status must be a numeric string. Each case starts from initBtm, so only the controls it
		// turns back on are visible: 1 shows cancel; 2 shows washer info and line_btm2; 3 shows
		// washer info, cancel and line_btm; 5 shows washer info and the rating button; 4, 6 and
		// anything else show none of them.
		int state=Integer.parseInt(model.getStatus());
		switch (state) {
		case 1:
//			未支付 隐藏上部电话  ，显示取消
			initBtm();
			tv_quxiao.setVisibility(View.VISIBLE);
			break;
		case 2:
//			已支付 隐藏第一个按钮，显示两个按钮
			initBtm();
			line_sf.setVisibility(View.VISIBLE);
			line_btm2.setVisibility(View.VISIBLE);
			break;
		case 3:
//			已接单 隐藏第二个按钮，显示第一个
			initBtm();
			line_sf.setVisibility(View.VISIBLE);
			tv_quxiao.setVisibility(View.VISIBLE);
			line_btm.setVisibility(View.VISIBLE);
			break;
		case 4:
			initBtm();
			break;
		case 5:
//			显示师傅信息和评价按钮
			initBtm();
			line_sf.setVisibility(View.VISIBLE);
			tv_pingjia.setVisibility(View.VISIBLE);
			break;
		case 6:
			initBtm();
			break;

		default:
			initBtm();
			break;
		}
	}
	
	//订单详情
	private void CarwasherOrder(String ordersn){
		// Fetches the order and, when error is "0", parses "data" into model with Gson and redraws
		// through setData; any other error only shows errorMsg as a toast.
		showProgressDialog();
		JSONObject jo = new JSONObject();
		try {
			jo.put("ordersn", ordersn);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", jo.toString()));
		new HttpsPostThread3(this, AppConfig.CarwasherOrder, params, new MyHandler(
				new LoadDatahandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// dlg is dismissed before parsing, so it also closes when the response is
						// not valid JSON.
						dlg.dismiss();
						JSONObject jo;
						try {
							jo = new JSONObject(result);
							Log.d("拉到的数据", jo.toString());
							String error = jo.optString("error");
							String msg = jo.optString("errorMsg");
							String time=jo.optString("time");
							// An absent "time" skips this step. The stored value is local minus
							// server, for example a local value of 1000 and a server "time" of 940
							// store "60".
							if(!time.equals("")){
                       	 		int nowtime=Integer.parseInt(DateUtill.getNowTimeCuo());
                       	 		int sertime=Integer.parseInt(time);
                       	 		SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha",(nowtime-sertime)+"");
                       	 	}
							// The non-empty check adds nothing here, since "0" is already
							// non-empty; only the exact string "0" counts as success.
							if (!error.equals("") && error.equals("0")) {
								Gson gson = new Gson();
								// A Gson syntax error is caught below, which leaves model and the
								// views as they were.
								model=gson.fromJson(jo.getString("data"), CarwasherOrderDetailModel.class);
								if(model!=null){
									setData();
								}
							} else {
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String arg1, String arg2) {
						super.onFailure(arg1, arg2);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), arg2, Toast.LENGTH_SHORT).show();
					}
				})).start();
	}

	//取消
	private void CancelOrder(String ordersn){
		// Cancels the order. The server message is shown as a toast whatever the outcome, and only
		// error "0" changes the screen.
		showProgressDialog();
		JSONObject jo = new JSONObject();
		try {
			jo.put("ordersn", ordersn);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", jo.toString()));
		new HttpsPostThread3(this, AppConfig.CancelOrder, params, new MyHandler(
				new LoadDatahandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						dlg.dismiss();
						JSONObject jo;
						try {
							jo = new JSONObject(result);
							Log.d("拉到的数据", jo.toString());
							String error = jo.optString("error");
							String msg = jo.optString("errorMsg");
							String time=jo.optString("time");
							if(!time.equals("")){
                       	 		int nowtime=Integer.parseInt(DateUtill.getNowTimeCuo());
                       	 		int sertime=Integer.parseInt(time);
                       	 		SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha",(nowtime-sertime)+"");
                       	 	}
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							if (!error.equals("")) {
								if (error.equals("0")) {
									// On success every status control is hidden, and the flag
									// makes the next onResume fetch the updated order.
									initBtm();	
									AppConfig.isOnResume = true;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String arg1, String arg2) {
						super.onFailure(arg1, arg2);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), arg2, Toast.LENGTH_SHORT).show();
					}
				})).start();
	}

	/**
	 * Hides the washer panel, rating button, both bottom button rows and the cancel button. Every
	 * status path and the cancel and confirm handlers call it first, so each then shows only what
	 * it needs.
	 */
	private void initBtm(){
		line_sf.setVisibility(View.GONE);
		tv_pingjia.setVisibility(View.GONE);
		line_btm.setVisibility(View.GONE);
		line_btm2.setVisibility(View.GONE);
		tv_quxiao.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 扫描二维码/条码回传
		if (requestCode == 30) {
			if (resultCode == RESULT_OK) {
				String scanResult = data.getStringExtra("SCAN_RESULT");
				// Accepts an optional http or https prefix, one or more dot-ended host labels, a 2
				// to 6 letter top-level label, then "/index/register?carwasher_number=" and 0 to
				// 20 letters, digits or hyphens, matched against the whole string.
				Pattern p = Pattern.compile("((http://)|(https://))?([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}(/index/register\\?carwasher_number=[a-zA-Z0-9\\-]{0,20})");
            	Matcher m = p.matcher(scanResult);
            	if(m.matches()){
            		// Splitting on "=" gives the number as the second element. For a result ending
            		// in "carwasher_number=" the trailing empty string is dropped, so the array
            		// has length 1 and the else branch runs.
            		String[] a=scanResult.split("=");
            		if(a.length>1){
            			OrderScanCode(ordersn,a[1]);
            		}else{
            			showDialog_tishi();
            		}
            	}else{
            		showDialog_tishi();
            	}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "扫描失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * One dialog serves two actions: true asks to cancel and then calls CancelOrder, false asks to
	 * confirm completion and then calls ConfirmOrder.
	 */
	private void showDialog_03(final boolean state){
		// This local dlg hides the field of the same name used in the request callbacks, so
		// dismissing it affects only this dialog.
		final AlertDialog dlg = new AlertDialog.Builder(this,R.style.dialog).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_03);
		TextView tv_msg=(TextView)window.findViewById(R.id.dialog_msg);
		TextView tv_cancel=(TextView)window.findViewById(R.id.text_cancel);
		TextView tv_ok=(TextView)window.findViewById(R.id.text_ok);
		if(state){
			tv_msg.setText("确认取消订单？");
		}else{
			tv_msg.setText("确认服务完成？");
		}
		
		tv_cancel.setText("取消");
		tv_ok.setText("确定");
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		// The dialog is closed before the request starts, so the request's own dialog is not
		// covered by this one.
		tv_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				if(state){
					CancelOrder(ordersn);
				}else{
					ConfirmOrder(ordersn);
				}
			}
		});
	}
	
	//扫码
	private void OrderScanCode(String ordersn,final String carwasher_number){
		// Sends the order number and the scanned number. On error "0" it reads the returned order
		// number and time and moves to the countdown screen.
		showProgressDialog();
		JSONObject jo = new JSONObject();
		try {
			jo.put("ordersn", ordersn);
			jo.put("carwasher_number", carwasher_number);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", jo.toString()));
		new HttpsPostThread3(this, AppConfig.OrderScanCode, params, new MyHandler(
				new LoadDatahandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						dlg.dismiss();
						JSONObject jo;
						try {
							jo = new JSONObject(result);
							String error = jo.optString("error");
							String msg = jo.optString("errorMsg");
							String time=jo.optString("time");
							if(!time.equals("")){
                       	 		int nowtime=Integer.parseInt(DateUtill.getNowTimeCuo());
                       	 		int sertime=Integer.parseInt(time);
                       	 		SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha",(nowtime-sertime)+"");
                       	 	}
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							if (!error.equals("")) {
								if (error.equals("0")) {
									// "data" is read as a string and parsed again, so it must be a
									// JSON object or its text; otherwise the JSONException below
									// skips the navigation.
									JSONObject data=new JSONObject(jo.optString("data"));									
        							// This local ordersn hides the field; it is the order number
        							// returned by the server.
        							String ordersn=data.optString("ordersn");
        							String time2=data.optString("time");
        							// If the server returns no order number, the toast is the only
        							// result and this screen stays open.
        							if(!ordersn.equals("")){
        								// isDaiXi is 1 and the scanned number is passed on, so the
        								// next screen gets both the order and the scanned code.
        								startActivity(new Intent(getApplicationContext(), CarwasherDownTimerActivity.class)
        									.putExtra("ordersn", ordersn)
        									.putExtra("time", time2)
        									.putExtra("isDaiXi", 1)
        									.putExtra("carwasher_number",carwasher_number)        			  
        			        				);
        								// This screen is finished, so going back from the
        								// countdown screen skips it.
        								finish();
        							}        							
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String arg1, String arg2) {
						super.onFailure(arg1, arg2);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), arg2, Toast.LENGTH_SHORT).show();
					}
				})).start();
	}
	
	// 确认
	private void ConfirmOrder(final String ordersn) {
		// Confirms completion. On error "0" it shows the same controls as status 5 and opens the
		// rating screen for this order.
		showProgressDialog();
		JSONObject jo = new JSONObject();
		try {
			jo.put("ordersn", ordersn);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", jo.toString()));
		new HttpsPostThread3(this, AppConfig.ConfirmOrder, params,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						dlg.dismiss();
						JSONObject jo;
						try {
							jo = new JSONObject(result);
							String error = jo.optString("error");
							String msg = jo.optString("errorMsg");
							String time=jo.optString("time");
							if(!time.equals("")){
                       	 		int nowtime=Integer.parseInt(DateUtill.getNowTimeCuo());
                       	 		int sertime=Integer.parseInt(time);
                       	 		SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha",(nowtime-sertime)+"");
                       	 	}
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
							if (!error.equals("")) {
								if (error.equals("0")) {
									// The visibility is set locally, without a new fetch, so it
									// matches status 5 only as long as the server agrees.
									initBtm();
									line_sf.setVisibility(View.VISIBLE);
									tv_pingjia.setVisibility(View.VISIBLE);			
									startActivity(new Intent(DaiXiOrderDetailActivity.this, DaiXiPingJiaActivity.class)
									.putExtra("ordersn", ordersn)						
									);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String arg1, String arg2) {
						super.onFailure(arg1, arg2);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), arg2,
								Toast.LENGTH_SHORT).show();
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
		case R.id.line_tel:
			// Nothing happens without a loaded model, an attached washer and a non-empty mobile
			// number; the permission request needs a number to dial.
			if(model==null||model.getWasher_user()==null||model.getWasher_user().getMobile()==null||model.getWasher_user().getMobile().equals("")){
				return;
			}
			// CALL_PHONE is requested at runtime through AndPermission. On grant the number is
			// dialled directly with ACTION_CALL, and on denial showMissingPermissionDialog runs.
			AndPermission.with(MyApplication.getInstance())
			.runtime()
			.permission(Manifest.permission.CALL_PHONE)
			.onGranted(new Action<List<String>>() {
				@Override
				public void onAction(List<String> data) {
					Intent intent = new Intent();
					// 指定动作
					intent.setAction(Intent.ACTION_CALL);
					// 指定数据
					intent.setData(Uri.parse("tel:"+model.getWasher_user().getMobile()));
					startActivity(intent);
				}
			})
			.onDenied(new Action<List<String>>() {
				@Override
				public void onAction(List<String> data) {
					showMissingPermissionDialog();
				}
			})
			.start();
			break;
		case R.id.tv_quxiao:
			if(model!=null){
				showDialog_03(true);
			}			
			break;
		case R.id.tv_weiwancheng:					
			// The follow-up screen gets the carwasher number stored on the order, not a scanned
			// one.
			if(model!=null){
				startActivity(new Intent(this, DaiXiWeiWanChengActivity.class)
				.putExtra("ordersn", ordersn)
				.putExtra("carwasher_number", model.getCarwasher_number()));
			}
			break;
		case R.id.tv_wancheng:
			if(model!=null){
				showDialog_03(false);
			}			
			break;
		case R.id.tv_pingjia:
			// Unlike the other order actions, this one does not check model, because it needs only
			// ordersn.
			startActivity(new Intent(this, DaiXiPingJiaActivity.class).putExtra("ordersn", ordersn));
			break;
		case R.id.tv_submit:
			// From API 23 the camera permission is requested at runtime before the scanner opens;
			// on older versions PermissionTool.isCameraCanUse decides whether the scanner opens.
			if(Build.VERSION.SDK_INT >= 23){
				AndPermission.with(MyApplication.getInstance())
				.runtime()
				.permission(Manifest.permission.CAMERA)
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> data) {
						try{
							
							Intent intent = new Intent();
							intent.setClass(DaiXiOrderDetailActivity.this, ScanCaptureAct.class);
							// The result comes back to onActivityResult with request code 30.
							startActivityForResult(intent, 30);
						}catch(Exception e){
							Toast.makeText(DaiXiOrderDetailActivity.this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
						}
					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(List<String> data) {					
						showMissingPermissionDialog();
					}
				})
				.start();
			}else{
				if(PermissionTool.isCameraCanUse()){
	            	try{
	    			      Intent intent = new Intent();
	    			      intent.setClass(this, ScanCaptureAct.class);
	    			      startActivityForResult(intent, 30);
	    			    }catch(Exception e){
	    			      Toast.makeText(this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show(); 
	    			    }
	            }else{
	            	Toast.makeText(this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show(); 
	            }
			}
			break;
		default:
			break;
		}
	}
}
