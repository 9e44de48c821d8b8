package com.velrerel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.activity.CarDetailActivity;
import com.velrerel.activity.FuWuOrderListActivity;
import com.velrerel.activity.LoginActivity;
import com.velrerel.activity.MessageActivity;
import com.velrerel.activity.MyCarButlerActivity;
import com.velrerel.activity.MyCarButlerUpdateActivity;
import com.velrerel.activity.MyInfoActivity;
import com.velrerel.activity.MyJiFenActivity;
import com.velrerel.activity.MyQuanActivity;
import com.velrerel.activity.SetUpActivity;
import com.velrerel.activity.ShopOrderListActivity;
import com.velrerel.activity.TuiJianActivity;
import com.velrerel.activity.ZhiFuZuHeActivity;
import com.velrerel.activity.guangfa.GuangFaBankHomeActivity;
import com.velrerel.activity.guangfa.MyXinYongCardActivity;
import com.velrerel.activity.guangfa.ShenQingFormActivity;
import com.velrerel.activity.sijibao.SelectCardActivity;
import com.velrerel.activity.sijibao.SiJiBaoHomeActivity;
import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.CheGuanJiaModel;
import com.velrerel.model.LoginModel;
import com.velrerel.model.RegUrlModel;
import com.velrerel.model.SelectCardModel;
import com.velrerel.model.StatusModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.PermissionTool;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.CircularImage;
import com.velrerel.zbar.ScanCaptureAct;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends BaseActivity {
	private TextView tv_relname;// 名字或手机号
	private TextView tv_mycar;// 车型车款
	private TextView tv_login;// 登录或注册
	private TextView tv_bangding;// 绑定信用卡
	private CircularImage image_my;// 头像
	private ImageView image_mybg;// 我的背景图
	private TextView tv_lixia_phone;// 来源方用户的手机号
 
	private LinearLayout line_saoma;// 二维码
	private RelativeLayout rl_message;// 消息
	private ImageView image_msg, image_fuwu, image_xhd, image_shangc;// 访问网络后状态

	private LinearLayout line_setup;// 跳转到设置界面

	private LinearLayout line_cheguanjia;// 车管家
	private LinearLayout line_sijibao;// 司机宝
	private LinearLayout line_xinyongka;// 信用卡
	private LinearLayout line_vip;// VIP专享
	private LinearLayout line_myquan;// 我的券
	private LinearLayout line_jifen;// 我的积分
	private LinearLayout line_shopOrder;// 商城订单
	private LinearLayout line_fuwuOrder;// 服务订单
	private LinearLayout line_tuijian;// 推荐
	private RelativeLayout rel_login;
	TextView tv_cardtypetip;
	private RegUrlModel regUrlModel;
	public DisplayImageOptions options2;
	public String[] PERMISSIONS = { Manifest.permission.CAMERA };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	 
		String userName = SharedPreferencesUtil.getInstance(
				getApplicationContext()).getValue("UserNameCache",
				"");
		if (!userName.equals("")) {
			AppConfig.loginModel = new Gson().fromJson(userName,
					LoginModel.class);
			if (AppConfig.loginModel.getModel() != null) {
				AppConfig.myCarType = AppConfig.loginModel.getModel();
				tv_mycar.setText(AppConfig.loginModel.getModel().getName());
				tv_relname.setText(AppConfig.loginModel.getUmobile());
				loader.displayImage(AppConfig.loginModel.getAvatar(),
						image_my, options);
				tv_mycar.setVisibility(View.VISIBLE);
			} else {
				tv_relname.setText(AppConfig.loginModel.getUmobile());
				loader.displayImage(AppConfig.loginModel.getAvatar(),
						image_my, options);
				tv_mycar.setVisibility(View.INVISIBLE);
			}
			if (AppConfig.loginModel.getSourcetype().equals("8")) {
				loader.displayImage(
						AppConfig.loginModel.getSourcetype_img(),
						image_mybg, options2);
				tv_lixia_phone.setVisibility(View.VISIBLE);
				tv_lixia_phone.setText(AppConfig.loginModel.getUmobile());
				tv_relname.setText(AppConfig.loginModel.getSourcetype_name());
			} else {
				loader.displayImage("", image_mybg, options2);
				tv_lixia_phone.setVisibility(View.GONE);
			}
			if (AppConfig.indexModel != null
					&& !TextUtils.isEmpty(AppConfig.indexModel
							.getCardtypetip())) {
				tv_cardtypetip.setVisibility(View.VISIBLE);
				tv_cardtypetip.setText(AppConfig.indexModel
						.getCardtypetip());
			} else {
				tv_cardtypetip.setVisibility(View.GONE);
			}
			WeiduOrder();
			Cardlist();
			
		} else {
			tv_relname.setText("请登录");
			tv_mycar.setVisibility(View.INVISIBLE);	
			image_my.setImageDrawable(getResources().getDrawable(R.drawable.siji1));
			tv_cardtypetip.setVisibility(View.GONE);
			loader.displayImage("", image_mybg, options2);
			tv_lixia_phone.setVisibility(View.GONE);
			image_fuwu.setVisibility(View.GONE);
			image_shangc.setVisibility(View.GONE);
			image_xhd.setVisibility(View.GONE);
		}

	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		tv_cardtypetip = (TextView) findViewById(R.id.tv_cardtypetip);
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.my_bg)
				.showImageForEmptyUri(R.drawable.my_bg)
				.showImageOnFail(R.drawable.my_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		image_mybg = (ImageView) findViewById(R.id.image_mybg);
		tv_lixia_phone = (TextView) findViewById(R.id.tv_lixia_phone);
		tv_lixia_phone.setVisibility(View.GONE);
		tv_bangding = (TextView) findViewById(R.id.tv_bangding);

		line_saoma = (LinearLayout) findViewById(R.id.line_saoma);
		line_saoma.setOnClickListener(this);

		rl_message = (RelativeLayout) findViewById(R.id.rl_message);
		rl_message.setOnClickListener(this);

		image_fuwu = (ImageView) findViewById(R.id.image_fuwu);
		image_xhd = (ImageView) findViewById(R.id.image_xhd);
		image_msg = (ImageView) findViewById(R.id.image_msg);
		image_shangc = (ImageView) findViewById(R.id.image_shangc);

		image_my = (CircularImage) findViewById(R.id.image_my);
		image_my.setOnClickListener(this);

		tv_relname = (TextView) findViewById(R.id.tv_relname);

		line_setup = (LinearLayout) findViewById(R.id.line_setup);
		line_setup.setOnClickListener(this);
		
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		
		rel_login = (RelativeLayout) findViewById(R.id.rel_login);
		rel_login.setOnClickListener(this);

		tv_mycar = (TextView) findViewById(R.id.tv_mycar);
		tv_mycar.setOnClickListener(this);

		line_shopOrder = (LinearLayout) findViewById(R.id.line_shopOrder);
		line_shopOrder.setOnClickListener(this);

		line_fuwuOrder = (LinearLayout) findViewById(R.id.line_fuwuOrder);
		line_fuwuOrder.setOnClickListener(this);

		line_sijibao = (LinearLayout) findViewById(R.id.line_sijibao);
		line_sijibao.setOnClickListener(this);

		line_cheguanjia = (LinearLayout) findViewById(R.id.line_cheguanjia);
		line_cheguanjia.setOnClickListener(this);

		line_xinyongka = (LinearLayout) findViewById(R.id.line_xinyongka);
		line_xinyongka.setOnClickListener(this);

		line_vip = (LinearLayout) findViewById(R.id.line_vip);
		line_vip.setOnClickListener(this);

		line_myquan = (LinearLayout) findViewById(R.id.line_myquan);
		line_myquan.setOnClickListener(this);

		line_jifen = (LinearLayout) findViewById(R.id.line_jifen);
		line_jifen.setOnClickListener(this);

		line_tuijian = (LinearLayout) findViewById(R.id.line_tuijian);
		line_tuijian.setOnClickListener(this);

	}

	/**
	 * 获取车管家信息
	 */
	private void car_manager() {
		showProgressDialog();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		HttpsPostThread3 httpsPostThread2 = new HttpsPostThread3(
				MyActivity.this, AppConfig.car_manager, nameValuePairs,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						dlg.dismiss();
						try {
							JSONObject jo = new JSONObject(result);
							String error = "";
							String errorMsg = "";
							error = jo.optString("error");
							errorMsg = jo.optString("errorMsg");
							if (error.equals("0")) {
								if (jo.has("data")
										&& !jo.optString("data").equals("")) {
									CheGuanJiaModel model = new Gson().fromJson(
											jo.optString("data"),
											CheGuanJiaModel.class);
									if (model != null) {
										Intent intent;
										if (!model.getName().equals("")) {
											intent = new Intent(MyActivity.this,
													MyCarButlerActivity.class);

										} else {
 intent = new Intent(MyActivity.this,
													MyCarButlerUpdateActivity.class);
										}
										Bundle bundle = new Bundle();
										bundle.putSerializable("guanjia", model);
										intent.putExtras(bundle);
										startActivity(intent);

									}
								}
							} else
							{
								Toast.makeText(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String error, String msg) { 
						super.onFailure(error, msg);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				}));
		httpsPostThread2.start();
	}

	/**
	 * 获取未读订单和消息的状态
	 */
	private void WeiduOrder() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		HttpsPostThread3 httpsPostThread2 = new HttpsPostThread3(
				MyActivity.this, AppConfig.WeiduOrder, nameValuePairs,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							JSONObject jo = new JSONObject(result);
							String error = "";
							String errorMsg = "";
							error = jo.optString("error");
							errorMsg = jo.optString("errorMsg");
							if (error.equals("0")) {
								if (jo.has("data")
										&& !jo.optString("data").equals("")) {
									JSONObject jo2 = new JSONObject(
											jo.optString("data"));
									String fuwu = jo2.optString("fuwu");
									String shangc = jo2.optString("shangc");
									String msgtag = jo2.optString("msg");
									AppConfig.msgXHD = msgtag;
									if (fuwu != null && fuwu.equals("1"))// 是否有新的
									{
										image_fuwu.setVisibility(View.VISIBLE);
									} else {
										image_fuwu.setVisibility(View.GONE);
									}
									if (shangc != null && shangc.equals("1"))// 是否有新的
									{
										image_shangc.setVisibility(View.VISIBLE);
									} else {
										image_shangc.setVisibility(View.GONE);
									}
									if (msgtag != null && msgtag.equals("1"))// 是否有新的
									{
										image_xhd.setVisibility(View.VISIBLE);
									} else {
										image_xhd.setVisibility(View.GONE);
									}
									regUrlModel = new Gson().fromJson(
											jo2.optString("regUrl"),
											RegUrlModel.class);
								}
							} else
							{
								Toast.makeText(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String error, String msg) { 
						super.onFailure(error, msg);
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				}));
		httpsPostThread2.start();
	}

	/**
	 * 将某类订单标记为已读
	 */
	private void YiduOrder(int type) {
		JSONObject object = new JSONObject();
		try {
			object.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("data", object.toString()));

		HttpsPostThread3 httpsPostThread2 = new HttpsPostThread3(
				MyActivity.this, AppConfig.YiduOrder, nameValuePairs,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							JSONObject jo = new JSONObject(result);
							String error = "";
							String errorMsg = "";
							error = jo.optString("error");
							errorMsg = jo.optString("errorMsg");
							String time = jo.optString("time");
							if (!time.equals("")) {

								int nowTime = Integer
										.parseInt(DateUtill.getNowTimeCuo());
								int startTime = Integer.parseInt(time);

								// 本地时间与服务器时间之差
								int cha = nowTime - startTime;
								SharedPreferencesUtil
										.getInstance(getApplicationContext())
										.setValue("timeCha", cha + "");
							}
							if (error.equals("0")) {
								WeiduOrder();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String error, String msg) { 
						super.onFailure(error, msg);
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				}));
		httpsPostThread2.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 30) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra("SCAN_RESULT");
				if (result != null && !result.equals("")) {
					Intent intent = new Intent(getApplicationContext(),
							ZhiFuZuHeActivity.class);
					intent.putExtra("orderNo", result);
					startActivity(intent);
				} else {
					showDialog_tishi();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(this, "扫描失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 获取信用卡的状态
	 */
	private void Gfcreditcardstatus() {
		showProgressDialog();
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		HttpsPostThread3 httpsPostThread2 = new HttpsPostThread3(
				MyActivity.this, AppConfig.Gfcreditcardstatus, nameValuePairs,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						dlg.dismiss();
						JSONObject jo;
						try {
							jo = new JSONObject(result);
							Log.d("信用卡状态", jo.toString());
							String error = "";
							String errorMsg = "";
							error = jo.optString("error");
							errorMsg = jo.optString("errorMsg");
							if (error.equals("0")) {

 StatusModel model = new Gson().fromJson(
												jo.optString("data"),
												StatusModel.class);
										if (model != null) {
											// 0 未办理：进入申请表单
											if (model.getStatus().equals("0")) {
												startActivity(new Intent(
														MyActivity.this,
														ShenQingFormActivity.class));

											} else {
												startActivity(new Intent(
														MyActivity.this,
														MyXinYongCardActivity.class)
														.putExtra("model", model));
											}
										}

							} else
							{
								Toast.makeText(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String error, String msg) { 
						super.onFailure(error, msg);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				}));
		httpsPostThread2.start();
	}

	/**
	 * 查询列表
	 */
	private void Cardlist() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		HttpsPostThread3 httpsPostThread2 = new HttpsPostThread3(
				MyActivity.this, AppConfig.Cardlist, nameValuePairs,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						JSONObject jo;
						try {
							jo = new JSONObject(result);
							Log.d("拉到的数据", jo.toString());
							String error = "";
							String errorMsg = "";
							error = jo.optString("error");
							errorMsg = jo.optString("errorMsg");
							if (error.equals("0")) {

 if (jo.has("data")) {
									List<SelectCardModel> list = new Gson()
											.fromJson(
													jo.getString("data"),
													new TypeToken<List<SelectCardModel>>() {
													}.getType());
									if (list != null && list.size() > 0) {
										tv_bangding.setVisibility(View.GONE);
									} else {
										tv_bangding.setVisibility(View.VISIBLE);
									}
								}

							} else
							{
								Toast.makeText(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String error, String msg) { 
						super.onFailure(error, msg);
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				}));
		httpsPostThread2.start();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.image_my:
			if (AppConfig.loginModel!=null) {
				startActivity(new Intent(MyActivity.this, MyInfoActivity.class));
			} else {
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			}
			break;
		case R.id.tv_mycar:
			if (AppConfig.loginModel == null) {
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			} else {
				startActivity(new Intent(MyActivity.this,
						CarDetailActivity.class));
			}
			break;
		case R.id.line_setup:
			startActivity(new Intent(MyActivity.this, SetUpActivity.class));
			break;
		case R.id.rel_login:
			if (AppConfig.loginModel == null) {
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			} else {
				startActivity(new Intent(MyActivity.this, MyInfoActivity.class));
			}
			break;
		case R.id.line_saoma:
			if (Build.VERSION.SDK_INT >= 23) {
				AndPermission.with(MyApplication.getInstance())
						.runtime()
						.permission(Manifest.permission.CAMERA)
						.onGranted(new Action<List<String>>() {
							@Override
							public void onAction(List<String> permissions) {
								try {
									Intent intent = new Intent();
									intent.setClass(MyActivity.this,
											ScanCaptureAct.class);
									
									startActivityForResult(intent, 30);
								} catch (Exception e) {
									Toast.makeText(MyActivity.this,
											"相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG)
											.show();
								}
							}
						}).onDenied(new Action<List<String>>() {
							@Override
							public void onAction(List<String> permissions) {
								showMissingPermissionDialog();
							}
						}).start();
			} else {
				if (PermissionTool.isCameraCanUse()) {
					try {
						Intent intent = new Intent();
						intent.setClass(MyActivity.this, ScanCaptureAct.class);
						startActivityForResult(intent, 30);
					} catch (Exception e) {
						Toast.makeText(MyActivity.this, "相机打开失败,请检查相机是否可正常使用",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(MyActivity.this, "相机打开失败,请检查相机是否可正常使用",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.rl_message:
			if (AppConfig.loginModel == null) {
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			} else {
				startActivity(new Intent(MyActivity.this, MessageActivity.class));
			}
			break;
		// 车管家
		case R.id.line_cheguanjia:
			if (AppConfig.loginModel == null) {
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			} else {
				car_manager();
			}
			break;
		// 司机宝
		case R.id.line_sijibao:
			if (AppConfig.loginModel == null) {
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			} else {
				startActivity(new Intent(MyActivity.this,
						SiJiBaoHomeActivity.class));
			}
			break;
		// 信用卡
		case R.id.line_xinyongka:
			if (AppConfig.loginModel == null) {
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			} else {
				startActivity(new Intent(MyActivity.this, GuangFaBankHomeActivity.class));
			}
			break;
		case R.id.line_vip:
			if (AppConfig.loginModel == null) {
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			} else {
				startActivity(new Intent(MyActivity.this,
						SelectCardActivity.class).putExtra("isMy", 1));
			}
			break;
		// 我的券
		case R.id.line_myquan:
			if (AppConfig.loginModel == null) {
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			} else {
				startActivity(new Intent(MyActivity.this, MyQuanActivity.class)
						.putExtra("isMy", 1));
			}
			break;
		// 我的积分
		case R.id.line_jifen:
			if (AppConfig.loginModel == null) {
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			} else {
				startActivity(new Intent(MyActivity.this,
						MyJiFenActivity.class).putExtra("isMy", 1));
			}
			break;
		// 商店订单
		case R.id.line_shopOrder:
			if (AppConfig.loginModel == null) {
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			} else {
				YiduOrder(2);
				startActivity(new Intent(MyActivity.this,
						ShopOrderListActivity.class));
			}
			break;
		// 服务订单
		case R.id.line_fuwuOrder:
			if (AppConfig.loginModel == null) {
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			} else {
				YiduOrder(1);
				startActivity(new Intent(MyActivity.this,
						FuWuOrderListActivity.class));
			}
			break;
		// 推荐
		case R.id.line_tuijian:
			if (AppConfig.loginModel != null) {
				if (regUrlModel != null) {
					String baseUrl = regUrlModel.getRegUrl();
					String regUrl = baseUrl + "?mobile="
							+ AppConfig.loginModel.getUmobile();
					regUrlModel.setRegUrl(regUrl);
					Intent intent = new Intent(MyActivity.this,
							TuiJianActivity.class);
					startActivity(intent.putExtra("regUrlModel", regUrlModel));
					// 恢复原地址，避免再次点击时重复拼接参数
					regUrlModel.setRegUrl(baseUrl);
				}
			} else {
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			}
			break;
		}
	}
	private boolean isExit = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if(!isExit){
					isExit = true;
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					final Timer tExit = new Timer();
					TimerTask task = new TimerTask() {
						@Override
						public void run(){
							isExit = false;
							tExit.cancel();
						}
					};
					tExit.schedule(task, 2000);
					return true;
				}
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					MobclickAgent.onKillProcess(this);
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					finish();

				} else {

					MobclickAgent.onKillProcess(this);
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					finish();
				}
			} catch (Exception e) {
				finish();
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
 

}
