/*
 * Shows one service order's details. onCreate reads the order id from the "id" extra, and order()
 * posts it to AppConfig.order. The reply is parsed with Gson into a ShopOrderModel, and setData()
 * fills the views and picks the visible buttons from pay_type and status. Paying either scans a
 * code with the camera (request 30, handled in onActivityResult) or opens ZhiFuZuHeActivity with
 * the order id and price. Cancelling goes through a confirmation dialog to Order_delete, which
 * sets the static AppConfig.isOnResume flag and finishes; onResume reloads the order whenever that
 * flag is set.
 */
package com.velrerel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.velrerel.model.MyOrderProductModel;
import com.velrerel.model.ShopOrderModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.PermissionTool;
import com.velrerel.utils.PermissionsChecker;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.zbar.ScanCaptureAct;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FuWuOrderDetailActivity extends BaseActivity {

	private LinearLayout line_back, line_daohang, line_tel, line_xiangmu;
	private TextView tv_title, tv_orderSn, tv_shopName, tv_ytime, tv_phone,
			tv_price, tv_status, tv_ctime, tv_carName, tv_carNo, tv_lianxiRen,
			tv_lxrMobile, tv_daifw, tv_del;

	/**
	 * Order id taken from the intent extra "id". When it is null or empty, no request is sent and
	 * the views keep their layout defaults. It is also passed as "order_id" to the payment and
	 * review screens.
	 */
	private String id;
	/**
	 * Stays null until the first successful load. The click cases in onClick check it before
	 * reading any field.
	 */
	private ShopOrderModel borderModel;
	private TextView tv_pay, tv_dao, tv_pingjia;
	public String[] PERMISSIONS2 = new String[] {
			"android.permission.CAMERA" };
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuwu_order_detail_activity);
		id = getIntent().getStringExtra("id");
		initView();
		if (id != null && !id.equals("")) {
			order(id);
		}
	}

	/**
	 * AppConfig.isOnResume is static and shared with other screens. It is cleared before
	 * reloading, so each time it is set the order is refreshed once, not on every later resume.
	 */
	public void onResume() {
		super.onResume();
		if (AppConfig.isOnResume) {
			AppConfig.isOnResume = false;
			if (id != null && !id.equals("")) {
				order(id);
			}
		}
	}

	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");

		tv_dao = (TextView) findViewById(R.id.tv_dao);
		tv_orderSn = (TextView) findViewById(R.id.tv_orderSn);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		tv_ytime = (TextView) findViewById(R.id.tv_ytime);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		tv_price = (TextView) findViewById(R.id.tv_price);

		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_ctime = (TextView) findViewById(R.id.tv_ctime);
		tv_carName = (TextView) findViewById(R.id.tv_carName);
		tv_carNo = (TextView) findViewById(R.id.tv_carNo);
		tv_lianxiRen = (TextView) findViewById(R.id.tv_lianxiRen);
		tv_lxrMobile = (TextView) findViewById(R.id.tv_lxrMobile);
		line_daohang = (LinearLayout) findViewById(R.id.line_daohang);
		line_tel = (LinearLayout) findViewById(R.id.line_tel);
		line_xiangmu = (LinearLayout) findViewById(R.id.line_xiangmu);
		line_daohang.setOnClickListener(this);
		line_tel.setOnClickListener(this);

		tv_daifw = (TextView) findViewById(R.id.tv_daifw);
		tv_del = (TextView) findViewById(R.id.tv_del);
		tv_del.setOnClickListener(this);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(this);

		tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
		tv_pingjia.setOnClickListener(this);
	}

	/**
	 * Fills the views from borderModel and must only run once it is non-null. It runs again after
	 * every reload, so each step overwrites or clears what the previous call left.
	 */
	private void setData() {
		tv_orderSn.setText(borderModel.getOrdersn());
		tv_ytime.setText(borderModel.getYtime());
		if (borderModel.getBranchDetail() != null) {
			tv_phone.setText(borderModel.getBranchDetail().getTel());
			tv_shopName.setText(borderModel.getBranchDetail().getName());
		}
		tv_status.setText(borderModel.getStatus_name());
		tv_ctime.setText(borderModel.getCreatetime());
		tv_carNo.setText(borderModel.getCar_number());

		tv_lianxiRen.setText(borderModel.getUname());
		tv_lxrMobile.setText(borderModel.getUmobile());
		if (borderModel.getModel() != null) {
			tv_carName.setText(borderModel.getModel().getName());
		}

		// Without this, every reload would append the goods rows again beneath the old ones.
		line_xiangmu.removeAllViews();
		if (borderModel.getGoods() != null && borderModel.getGoods().size() > 0) {
			for (int i = 0; i < borderModel.getGoods().size(); i++) {
				View itemView = LayoutInflater.from(this).inflate(
						R.layout.zaixian_zhifu_item, null);
				TextView tv_name = (TextView) itemView
						.findViewById(R.id.tv_name);
				TextView tv_pinpai = (TextView) itemView
						.findViewById(R.id.tv_pinpai);
				TextView tv_num = (TextView) itemView.findViewById(R.id.tv_num);
				MyOrderProductModel product = borderModel.getGoods().get(i);
				tv_name.setText(product.getAccessorie_name());
				tv_pinpai.setText("");
				// A product with nums 2 shows as "x2".
				tv_num.setText("x" + product.getNums());

				line_xiangmu.addView(itemView);

			}
		}

		// Both branches replace the activity listener set on tv_pay in initView. After the first
		// setData, the tv_pay case in onClick no longer runs. pay_type "1" means no price is shown
		// and payment is made in the shop by scanning a code.
		if (borderModel.getPay_type() != null
				&& borderModel.getPay_type().equals("1")) {
			tv_price.setText("暂无价格");
			tv_price.setTextColor(this.getResources().getColor(
					R.color.default_gray));
			tv_dao.setVisibility(View.VISIBLE);
			tv_pay.setText("到店支付");
			tv_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// From API 23 the camera permission is requested at runtime through
					// AndPermission. Older versions instead ask PermissionTool.isCameraCanUse.
					// Either way the scanner starts with request code 30, which onActivityResult
					// matches.
					if (Build.VERSION.SDK_INT >= 23) {
						new PermissionsChecker(FuWuOrderDetailActivity.this);
						AndPermission
						.with(MyApplication.getInstance())
						.runtime()
						.permission("android.permission.CAMERA")

						.onGranted(new Action<List<String>>() {
							@Override
							public void onAction(List<String> permissions) {
								try {
									Intent mIntent = new Intent();
									mIntent.setClass(FuWuOrderDetailActivity.this,
											ScanCaptureAct.class);
									startActivityForResult(mIntent, 30);
								} catch (Exception e) {
									Toast.makeText(FuWuOrderDetailActivity.this,"相机打开失败,请检查相机是否可正常使用",Toast.LENGTH_LONG).show();
								}
								
							}
						}).onDenied(new Action<List<String>>() {
							@Override
							public void onAction(List<String> permissions) {
								showMissingPermissionDialog();
							}
						}).start();
					} else {
						if(PermissionTool.isCameraCanUse()){
							try {
								Intent mIntent = new Intent();
								mIntent.setClass(FuWuOrderDetailActivity.this,
										ScanCaptureAct.class);
								startActivityForResult(mIntent, 30);
							} catch (Exception e) {
								Toast.makeText(FuWuOrderDetailActivity.this,"相机打开失败,请检查相机是否可正常使用",Toast.LENGTH_LONG).show();

							}
						}else{

							Toast.makeText(FuWuOrderDetailActivity.this,"相机打开失败,请检查相机是否可正常使用",Toast.LENGTH_LONG).show();
						}
					
					}

				}
			});
		}else {
			// A final_price of "99.00" shows as "￥99.00" in red, and the in-store label is hidden.
			tv_price.setText("￥"+borderModel.getFinal_price());
			tv_price.setTextColor(this.getResources().getColor(
					R.color.font_red2));
			tv_dao.setVisibility(View.GONE);
			tv_pay.setText("立即付款");
			tv_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(getApplication(), ZhiFuZuHeActivity.class).putExtra("order_id",id).putExtra("payPrice",borderModel.getFinal_price()));
				}
			});
		}

		// Status "6" shows only the review button, and "1" shows pay and cancel. "7" hides all
		// four controls. Any other status shows only tv_daifw.
		if (borderModel.getStatus().equals("6")) {
			tv_pingjia.setVisibility(View.VISIBLE);
			tv_pay.setVisibility(View.GONE);
			tv_del.setVisibility(View.GONE);
			tv_daifw.setVisibility(View.GONE);
		} else if (borderModel.getStatus().equals("1")) {
			tv_pingjia.setVisibility(View.GONE);
			tv_pay.setVisibility(View.VISIBLE);
			tv_del.setVisibility(View.VISIBLE);
			tv_daifw.setVisibility(View.GONE);
		} else {
			tv_pingjia.setVisibility(View.GONE);
			tv_pay.setVisibility(View.GONE);
			tv_del.setVisibility(View.GONE);
			if (borderModel.getStatus().equals("7")) {
				tv_daifw.setVisibility(View.GONE);
			} else {
				tv_daifw.setVisibility(View.VISIBLE);
			}
		
		}

	}
	
	/**
	 * Only request 30 (the scanner) is handled. A non-empty SCAN_RESULT is passed on as "orderNo",
	 * and an empty one shows the tip dialog. Result codes other than OK and CANCELED are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 30) {
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("SCAN_RESULT");
				if (result != null && !result.equals("")) {
					// 扫描结果
					startActivity(new Intent(getApplicationContext(),
							ZhiFuZuHeActivity.class).putExtra("orderNo", result));
				} else {
					showDialog_tishi();
				}

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "扫描失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * The request body is one form field "data" holding the JSON {"id": order_id}.
	 * HttpsPostThread3 posts it to AppConfig.order and reports back through MyHandler's onSuccess
	 * or onFailure.
	 */
	private void order(String order_id) {
		showProgressDialog();

		JSONObject json = new JSONObject();
		try {
			json.put("id", order_id);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", json.toString()));
		new HttpsPostThread3(this, AppConfig.order, params, new MyHandler(
				new LoadDatahandler() {

					public void onSuccess(String obj) {
						super.onSuccess(obj);
						dlg.dismiss();

						try {
							JSONObject json = new JSONObject(obj);

							String error = json.optString("error");
							String errorMsg = json.optString("errorMsg");

							// Stores local time minus server time as a string under "timeCha". For
							// example, local 1000 and server 940 give "60". The step is skipped
							// when the reply has no "time".
							String time = json.optString("time");
							if (!time.equals("")) {
								int timeNow = Integer.parseInt(DateUtill
										.getNowTimeCuo());
								int timeS = Integer.parseInt(time);
								SharedPreferencesUtil
										.getInstance(getApplicationContext())
										.setValue("timeCha",
												(timeNow - timeS) + "");
							}
							// Only error "0" counts as success; anything else, including a missing
							// field, toasts errorMsg. A success without "data" leaves the screen
							// unchanged.
							if (error != null && !error.equals("")
									&& error.equals("0")) {
								if (json.has("data")) {
									Gson gson = new Gson();
									// The "data" value is re-serialised with getString and mapped
									// onto ShopOrderModel. A shape mismatch ends in the
									// JsonSyntaxException catch with the old views kept.
									borderModel = gson.fromJson(
											json.getString("data"),
											ShopOrderModel.class);

									if (borderModel != null) {
										setData();
									}

								}
							} else {

								Toast.makeText(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT).show();

							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					public void onFailure(String error, String msg) {
						super.onFailure(error, msg);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();

					}

				})).start();
	}

	/**
	 * Sends the same {"id": ...} body as order(), but to AppConfig.Order_delete. On success it
	 * sets AppConfig.isOnResume so the screen resumed underneath reloads its data, then closes
	 * this one.
	 */
	private void Order_delete(String order_id) {
		showProgressDialog();

		JSONObject json = new JSONObject();
		try {
			json.put("id", order_id);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", json.toString()));
		new HttpsPostThread3(this, AppConfig.Order_delete, params,
				new MyHandler(new LoadDatahandler() {

					public void onSuccess(String obj) {
						super.onSuccess(obj);
						dlg.dismiss();

						try {
							JSONObject json = new JSONObject(obj);

							String error = json.optString("error");
							String errorMsg = json.optString("errorMsg");
							String time = json.optString("time");
							if (!time.equals("")) {
								int timeNow = Integer.parseInt(DateUtill
										.getNowTimeCuo());
								int timeS = Integer.parseInt(time);
								SharedPreferencesUtil
										.getInstance(getApplicationContext())
										.setValue("timeCha",
												(timeNow - timeS) + "");
							}

							if (error != null && !error.equals("")
									&& error.equals("0")) {
								// Must be set before finish() so the next onResume elsewhere sees
								// the flag.
								AppConfig.isOnResume = true;
								finish();

							} else {

								Toast.makeText(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT).show();

							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					public void onFailure(String error, String msg) {
						super.onFailure(error, msg);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();

					}

				})).start();
	}

	/*
	 * 取消订单确认框
	 */
	private void showDialog_confirm() {
		// This local dlg is separate from the dlg dismissed in the network callbacks. show() comes
		// before setContentView so that the dialog_01 layout replaces the dialog's default
		// content.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口里的内容和按钮
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_01);
		TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);
		TextView text_cancel = (TextView) window.findViewById(R.id.text_cancel);
		TextView text_ok = (TextView) window.findViewById(R.id.text_ok);

		dialog_msg.setText("确定取消订单？");
		text_cancel.setText("取消");
		text_ok.setText("确定");
		text_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		text_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// The dialog is dismissed first, then the cancel request is sent for the order
				// this screen was opened with.
				Order_delete(id);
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
		case R.id.line_daohang:
			// Passes the branch's latitude, longitude and name to the navigation dialog. The click
			// is ignored before data loads or when the order has no branch.
			if (borderModel != null && borderModel.getBranchDetail() != null) {
				showDialog_daohang(borderModel.getBranchDetail().getLat(),
						borderModel.getBranchDetail().getLng(), borderModel
								.getBranchDetail().getName());
			}

			break;
		case R.id.line_tel:
			if (borderModel != null && borderModel.getBranchDetail() != null) {
				// Only CALL_PHONE is requested here. Once granted, ACTION_CALL dials the branch
				// tel directly instead of opening the dialer.
				AndPermission
				.with(MyApplication.getInstance())
				.runtime()
				.permission("android.permission.CALL_PHONE")
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						 intent.setData(Uri.parse("tel:"+ borderModel.getBranchDetail().getTel()));
						startActivity(intent);

					}
				}).onDenied(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						showMissingPermissionDialog();
					}
				}).start();
			}

			break;
		case R.id.tv_del:
			showDialog_confirm();
			break;
		case R.id.tv_pay:
			// Reached only until setData replaces tv_pay's listener. It sends the same extras as
			// the non-in-store branch of setData.
			if (borderModel != null) {
				startActivity(new Intent(this, ZhiFuZuHeActivity.class)
				.putExtra("order_id", id).putExtra("payPrice",borderModel.getFinal_price()));
			}
			break;
		case R.id.tv_pingjia:
			// The order's branch_id is passed as "shop_id" for the store review screen, along with
			// this order id.
			if (borderModel != null) {
				startActivity(new Intent(getApplicationContext(),
						MenDianPingJiaActivity.class).putExtra("shop_id",
								borderModel.getBranch_id()).putExtra("order_id",
										id));
			}
			break;
		default:
			break;
		}

	}

	

	/*
	 * 所需权限
	 */
	public String[] PERMISSIONS = new String[] {
			"android.permission.CALL_PHONE",
			"android.permission.READ_PHONE_STATE" };

}
