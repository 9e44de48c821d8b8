/*
 * Shows the order confirmation screen and submits the order along one of two paths, chosen in
 * onCreate from the "source" extra. The package path fills a BaoYangSubmitModel in setData and
 * posts it through SubmitGoodsOrder. The negotiate-in-store path renders one service row in
 * setData2 and posts a ShopSubmitModel through submit_order. Intent extras and
 * AppConfig.loginModel prefill the shop, time, contact and plate fields, and the plate-prefix
 * picker fetches its list through CarPlatesProvice and caches it in chepaiList. Both posting paths
 * save a server clock offset and open FuWuOrderDetailActivity on success.
 */
package com.velrerel.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.ChePaiAdapter;
import com.velrerel.adapter.SourceOrderListAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.BYGoodsModel;
import com.velrerel.model.BYTaoCanModel;
import com.velrerel.model.BYaccessorieModel;
import com.velrerel.model.BaoYangSubmitModel;
import com.velrerel.model.CarTypeModel;
import com.velrerel.model.FuWuProjectModel;
import com.velrerel.model.Goods;
import com.velrerel.model.ProductTypeModel;
import com.velrerel.model.ShopModel;
import com.velrerel.model.ShopOrderModel;
import com.velrerel.model.ShopSubmitModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for showProgressDialog and the dlg progress dialog, and routes every view
 * that initView registers with this as listener through the onClick override below.
 */
public class ConfirmOrderActivity extends BaseActivity {

	private TextView tv_title;
	private LinearLayout line_back;// 标题栏，返回
	private TextView tv_submit;
	private TextView tv_youhuiquan, tv_heji, tv_hejit;
	private ScrollView scrollView;

	private TextView tv_shopName, tv_shopadr, tv_time, tv_carPai;
	private ImageView image_selectCarPai;
	/**
	 * Rebuilt by each selectChePai call, which does not show it; callers must call showAtLocation
	 * right after.
	 */
	PopupWindow brandPop;
	PopupWindow payPop;
	private LinearLayout line_detail, line_btm;
	private LinearLayout line_zaixian, line_daodian;
	private EditText edit_carNo, edit_chezhu, edit_phone;
	private LinearLayout line_kefu;
	private LinearLayout line_xiangmu, line_xiangmu2;
	private LinearLayout line_selectQuan;
	private BYTaoCanModel taocanModel;
	private ShopModel shopModel;
	private TextView tv_ddzfx;
	/**
	 * Copied from intent extras in onCreate; both submit paths call time.substring(0, 5), so time
	 * needs at least five characters.
	 */
	private String allPrice, model_id, selectDate, time, source;
	/**
	 * Created only in setData, so only the package path has it; the tv_submit branch that uses it
	 * is guarded by the same source check as onCreate.
	 */
	private BaoYangSubmitModel baoYangSubmitModel;
	/**
	 * Cached plate-prefix list; it is refetched on each picker tap while it is null or empty.
	 */
	List<ProductTypeModel> chepaiList;

	private FuWuProjectModel fuWuProjectModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order_activity);
		// Registers this screen in AppConfig.activityList before the AppConfig.finish() call that
		// follows a successful submit.
		AppConfig.activityList.add(ConfirmOrderActivity.this);
		initView();

		// The extras are read after initView because setData and setData2 write into the views
		// found there.
		taocanModel = (BYTaoCanModel) getIntent().getSerializableExtra("taocanModel");
		model_id = getIntent().getStringExtra("model_id");
		allPrice = getIntent().getStringExtra("allPrice");
		selectDate = getIntent().getStringExtra("selectDate");
		time = getIntent().getStringExtra("time");
		source = getIntent().getStringExtra("source");

		shopModel = (ShopModel) getIntent().getSerializableExtra("shopModel");

		fuWuProjectModel = (FuWuProjectModel) getIntent().getSerializableExtra("fuWuProjectModel");
		// The same source comparison decides the submit path in onClick, so both checks must stay
		// in step.
		if (source != null && source.equals("GenHuanDianPingActivity")) {
			setData2();
		} else {
			line_zaixian.setVisibility(View.VISIBLE);
			line_daodian.setVisibility(View.GONE);
			setData();
		}

		if (AppConfig.loginModel != null) {
			edit_chezhu.setText(AppConfig.loginModel.getRealname());
			edit_phone.setText(AppConfig.loginModel.getUmobile());
			if (AppConfig.loginModel.getModel() != null && AppConfig.loginModel.getModel().getPlatenumber() != null
					&& !AppConfig.loginModel.getModel().getPlatenumber().equals("")) {
				// Splits the stored plate: the first character goes to the prefix view and the
				// rest to the edit box. onClick joins them back, so a prefix plus B12345
				// round-trips unchanged.
				String pai = AppConfig.loginModel.getModel().getPlatenumber().substring(0, 1);
				tv_carPai.setText(pai);
				edit_carNo.setText(AppConfig.loginModel.getModel().getPlatenumber().substring(1,
						AppConfig.loginModel.getModel().getPlatenumber().length()));
			}

		}
	}

	private void initView() {
		line_zaixian = findViewById(R.id.line_zaixian);
		line_daodian = findViewById(R.id.line_daodian);
		line_kefu = findViewById(R.id.line_kefu);
		line_kefu.setVisibility(View.VISIBLE);
		line_kefu.setOnClickListener(this);
		line_back = findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText("确认订单");
		line_detail = findViewById(R.id.line_detail);
		line_detail.setOnClickListener(this);
		tv_submit = findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		line_btm = findViewById(R.id.line_btm);

		scrollView = findViewById(R.id.scrollView);

		tv_ddzfx = findViewById(R.id.tv_ddzfx);
		tv_hejit = findViewById(R.id.tv_hejit);
		tv_shopName = findViewById(R.id.tv_shopName);
		tv_shopadr = findViewById(R.id.tv_shopadr);
		tv_time = findViewById(R.id.tv_time);
		tv_carPai = findViewById(R.id.tv_carPai);
		tv_youhuiquan = findViewById(R.id.tv_youhuiquan);
		tv_heji = findViewById(R.id.tv_heji);
		image_selectCarPai = findViewById(R.id.image_selectCarPai);
		image_selectCarPai.setOnClickListener(this);

		edit_carNo = findViewById(R.id.edit_carNo);
		edit_chezhu = findViewById(R.id.edit_chezhu);
		edit_phone = findViewById(R.id.edit_phone);

		line_xiangmu = findViewById(R.id.line_xiangmu);
		line_xiangmu2 = findViewById(R.id.line_xiangmu2);
		line_selectQuan = findViewById(R.id.line_selectQuan);
		line_selectQuan.setOnClickListener(this);

	}

	/**
	 * Configures the negotiate-in-store layout: the online-pay section, total label and coupon row
	 * are hidden, and a price-by-negotiation text is shown instead.
	 */
	private void setData2() {
		line_zaixian.setVisibility(View.GONE);
		line_daodian.setVisibility(View.VISIBLE);
		tv_hejit.setVisibility(View.GONE);
		tv_heji.setText("到店议价");
		tv_ddzfx.setText("服务项目");
		line_selectQuan.setVisibility(View.GONE);
		line_xiangmu2.removeAllViews();

		// Adds at most one item row, built from fuWuProjectModel, using the same item layout as
		// setData.
		if (fuWuProjectModel != null) {
			View view = LayoutInflater.from(this).inflate(R.layout.zaixian_zhifu_item, null);
			TextView tv_name = view.findViewById(R.id.tv_name);
			TextView tv_pinpai = view.findViewById(R.id.tv_pinpai);
			TextView tv_num = view.findViewById(R.id.tv_num);
			tv_name.setText(fuWuProjectModel.getName());
			tv_num.setText("到店议价");
			// The brand appears in parentheses only when it is non-empty; otherwise the brand text
			// is cleared.
			if (fuWuProjectModel.getBrand() != null && !fuWuProjectModel.getBrand().equals("")) {
				tv_pinpai.setText("(" + fuWuProjectModel.getBrand() + ")");
			} else {
				tv_pinpai.setText("");
			}

			line_xiangmu2.addView(view);
		}

		if (shopModel != null) {
			tv_shopName.setText(shopModel.getName());
			tv_shopadr.setText(shopModel.getAddress());
		}
		tv_time.setText(selectDate + "    " + time);
	}

	/**
	 * Renders the package items and fills baoYangSubmitModel with everything except plate, name
	 * and mobile, which onClick adds at submit time.
	 */
	private void setData() {
		CarTypeModel carTypeModel = AppConfig.myCarType;

		if (shopModel != null) {
			tv_shopName.setText(shopModel.getName());
			tv_shopadr.setText(shopModel.getAddress());
		}
		tv_time.setText(selectDate + "    " + time);
		tv_heji.setText("￥" + allPrice);
		baoYangSubmitModel = new BaoYangSubmitModel();
		baoYangSubmitModel.setModel_id(model_id);
		// ytimes keeps selectDate whole plus the first five characters of time, while ytime also
		// drops the first five characters of selectDate. For a time of length 11, only characters
		// 0 to 4 are used in both.
		String ytimes = selectDate + " " + time.substring(0, 5);
		String ytime = selectDate.substring(5, selectDate.length()) + " " + time.substring(0, 5);
		baoYangSubmitModel.setYtimes(ytimes);
		baoYangSubmitModel.setYtime(ytime);

		// Cleared first so that only the rows added below are shown.
		line_xiangmu.removeAllViews();
		if (taocanModel != null) {
			baoYangSubmitModel.setPackage_id(taocanModel.getId());
			List<Goods> goodslist = new ArrayList<>();
			if (taocanModel.getAccessorie() != null && taocanModel.getAccessorie().size() > 0) {
				// One row is shown per accessory, whether or not it yields a Goods entry.
				for (int i = 0; i < taocanModel.getAccessorie().size(); i++) {
					BYaccessorieModel model = taocanModel.getAccessorie().get(i);
					View view = LayoutInflater.from(this).inflate(R.layout.zaixian_zhifu_item, null);
					TextView tv_name = view.findViewById(R.id.tv_name);
					TextView tv_pinpai = view.findViewById(R.id.tv_pinpai);
					TextView tv_num = view.findViewById(R.id.tv_num);
					tv_name.setText(model.getMaintenance_project_name());
					tv_num.setText("x" + model.getAccessorie_nums());
					tv_pinpai.setText("");
					// With a detail list, only the first entry marked selected is submitted, and
					// its id and name are used. If none is marked, the row shows no brand and no
					// Goods is added.
					if (model.getGoods_detail() != null && model.getGoods_detail().size() > 0) {
						for (int j = 0; j < model.getGoods_detail().size(); j++) {
							if (model.getGoods_detail().get(j).isSelect()) {
								BYGoodsModel goodsModel = model.getGoods_detail().get(j);
								tv_pinpai.setText("(" + goodsModel.getName() + ")");
								Goods goods = new Goods();
								goods.setAccessorie_id(goodsModel.getId());
								goods.setNums(model.getAccessorie_nums());
								goods.setProject_id(model.getMaintenance_project_id());
								goodslist.add(goods);
								break;
							}
						}
					} else {
						Goods goods = new Goods();
						goods.setAccessorie_id(model.getAccessorie_id());
						goods.setNums(model.getAccessorie_nums());
						goods.setProject_id(model.getMaintenance_project_id());
						goodslist.add(goods);
					}

					line_xiangmu.addView(view);
				}
			}
			// Set even when empty, so the request always carries a goods list whenever taocanModel
			// is present.
			baoYangSubmitModel.setGoods(goodslist);
		}
		baoYangSubmitModel.setHours(taocanModel.getHours());
		baoYangSubmitModel.setBranch_id(shopModel.getBranch_id());
		baoYangSubmitModel.setPackage_id(taocanModel.getId());
		// Fixed type "1" and an empty credit; the coupon row has no handler beyond a break in
		// onClick.
		baoYangSubmitModel.setType("1");
		baoYangSubmitModel.setCredit("");
		// Coordinates are sent as their string form, whatever AppConfig holds at this moment.
		baoYangSubmitModel.setLat(AppConfig.latitude + "");
		baoYangSubmitModel.setLng(AppConfig.lontitude + "");
		// The remark carries the untruncated time string, unlike ytimes and ytime.
		baoYangSubmitModel.setYremark(time);
	}

	/**
	 * 在指定控件上方弹出列表
	 *
	 * @param v
	 */
	public void selectPOP(List<String> sourceList, View v) {
		// Builds payPop anew on each call and shows it so that its bottom edge meets the top of v.
		View view1 = LayoutInflater.from(this).inflate(R.layout.pop_source_bottom, null);
		ListView listView = (ListView) view1.findViewById(R.id.lt_menu);
		SourceOrderListAdapter adapter = new SourceOrderListAdapter(this, sourceList);
		listView.setAdapter(adapter);
		// 遮罩层
		View view_yinying = view1.findViewById(R.id.view_yinying);
		view_yinying.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the mask area inside the popup dismisses it.
				payPop.dismiss();

			}
		});
		int location[] = new int[2];
		v.getLocationOnScreen(location);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);// 获取屏幕高宽
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// Height is screen height minus 99dp minus the status bar. With a 1920px screen, 297px
		// from dip2px and a 72px status bar, the popup is 1551px tall.
		payPop = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT,
				height - dip2px(this, 99) - getStatusBarHeight());

		// Not focusable, so the underlying screen keeps key focus, while outside touches still
		// dismiss it.
		payPop.setFocusable(false);
		payPop.setOutsideTouchable(true);
		payPop.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效
		payPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		view1.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		int popupWidth1 = view1.getMeasuredWidth(); // 获取弹出窗口的width
		int popupHeight1 = view1.getMeasuredHeight(); // 获取弹出窗口的height
		// The y offset is the anchor's top minus the popup height. With the anchor at y 1800 and a
		// height of 1551, the popup is drawn at y 249.
		payPop.showAtLocation(v, Gravity.NO_GRAVITY, 0, location[1] - payPop.getHeight());

	}

	/**
	 * Reads the status bar dimension id through reflection on android's internal R$dimen class.
	 * Any exception is printed and 0 is returned, so the popup then only subtracts 99dp.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		int resourceId;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			resourceId = Integer.parseInt(field.get(o).toString());
			result = getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds a full-screen grid of plate prefixes in brandPop; choosing one writes its name into
	 * tv_carPai.
	 */
	public void selectChePai(List<ProductTypeModel> sourceList) {
		View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_chepai, null);
		MyGridView gridView = (MyGridView) view1.findViewById(R.id.gv_chepai);
		// 遮罩层
		View view_yinying = view1.findViewById(R.id.view_yinying);
		ChePaiAdapter adapter = new ChePaiAdapter(this, sourceList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismisses before updating the prefix, so the chosen name shows once the grid
				// closes.
				brandPop.dismiss();
				String num = sourceList.get(position).getName();
				tv_carPai.setText(num);
			}
		});

		view_yinying.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				brandPop.dismiss();

			}
		});

		brandPop = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Focusable, so the popup takes input, including the back key, until dismissed.
		brandPop.setFocusable(true);
		brandPop.setOutsideTouchable(true);
		brandPop.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效
		brandPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

	}

	/**
	 * Fetches the plate-prefix list and caches it in chepaiList. The picker opens only if the
	 * list is non-empty.
	 */
	private void CarPlatesProvice(View v) {
		showProgressDialog();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		new HttpsPostThread3(this, AppConfig.CarPlatesProvice, nvps, new MyHandler(new LoadDatahandler() {

			@Override
			public void onSuccess(String responseBody) {
				super.onSuccess(responseBody);
				// The progress dialog from BaseActivity is closed before parsing, so it closes
				// even when the JSON is malformed.
				dlg.dismiss();
				JSONObject jobject = null;
				try {
					jobject = new JSONObject(responseBody);
					String error = jobject.optString("error");
					String errorMsg = jobject.optString("errorMsg");
					// Only an error value of exactly "0" counts as success; any other value toasts
					// errorMsg, and a missing "data" key silently does nothing.
					if (!error.equals("") && error.equals("0")) {
						if (jobject.has("data")) {

							Gson gson = new Gson();

							// An empty list is still cached, but later taps on the picker refetch
							// until a non-empty list arrives.
							chepaiList = gson.fromJson(jobject.getString("data"),
									new TypeToken<List<ProductTypeModel>>() {
									}.getType());
							if (chepaiList != null && chepaiList.size() > 0) {
								selectChePai(chepaiList);
								// Anchored to the tapped view but placed at the bottom of the
								// window.
								brandPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

							}
						}

					} else {
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String error_msg, String error_code) {
				super.onFailure(error_msg, error_code);
				dlg.dismiss();
				// Failures toast the error code string, not the message.
				Toast.makeText(getApplicationContext(), error_code, Toast.LENGTH_SHORT).show();
			}
		})).start();
	}

	/**
	 * Posts the whole baoYangSubmitModel as JSON in one "data" form field; onClick sets plate,
	 * name and mobile just before calling this.
	 */
	private void SubmitGoodsOrder() {
		showProgressDialog();

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("data", new Gson().toJson(baoYangSubmitModel)));

		new HttpsPostThread3(this, AppConfig.SubmitGoodsOrder, nvps, new MyHandler(new LoadDatahandler() {

			@Override
			public void onSuccess(String responseBody) {
				super.onSuccess(responseBody);
				dlg.dismiss();
				JSONObject jobject = null;
				try {
					jobject = new JSONObject(responseBody);
					String error = jobject.optString("error");
					String errorMsg = jobject.optString("errorMsg");

					String time = jobject.optString("time");
					if (!time.equals("")) {
						// Stores the local time minus the server "time" as "timeCha" in shared
						// preferences. If local reads 1000 and the server sends 940, "60" is
						// saved. This happens before the error check, so it runs on failed submits
						// too.
						int nowTime = Integer.parseInt(DateUtill.getNowTimeCuo());
						int stime = Integer.parseInt(time);
						int cha = nowTime - stime;
						SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", "" + cha);

					}
					if (error != null && !error.equals("") && error.equals("0")) {
						if (jobject.has("data")) {
							ShopOrderModel model = new Gson().fromJson(jobject.getString("data"), ShopOrderModel.class);
							// On a parsed order, opens its detail screen with the order id, then
							// calls AppConfig.finish().
							if (model != null) {
								startActivity(new Intent(getApplicationContext(), FuWuOrderDetailActivity.class)
										.putExtra("id", model.getId()));
								AppConfig.finish();
							}
						}

					} else {
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String error_msg, String error_code) {
				super.onFailure(error_msg, error_code);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), error_code, Toast.LENGTH_SHORT).show();
			}
		})).start();
	}

	/**
	 * Builds a ShopSubmitModel with fixed type, pay_type, dispatching, user_agent and is_cart
	 * codes plus the caller's values, and posts it like SubmitGoodsOrder.
	 */
	private void submit_order(String branch_id, String ytime, String model_id, String invoice_type,
			String invoice_title, String name, String mobile, String coupon_id, String car_code) {
		showProgressDialog();

		ShopSubmitModel shopSubmitModel = new ShopSubmitModel();
		shopSubmitModel.setCar_number(car_code);
		shopSubmitModel.setType("4");
		shopSubmitModel.setPay_type("1");
		shopSubmitModel.setDispatching("0");
		shopSubmitModel.setUser_agent("2");
		shopSubmitModel.setBranch_id(branch_id);
		// The date-time text is converted through DateUtill.strGetTime before it is sent.
		shopSubmitModel.setYtime(DateUtill.strGetTime(ytime));
		shopSubmitModel.setModel_id(model_id);
		// The remark field receives the invoice_type argument; the only caller passes an empty
		// string.
		shopSubmitModel.setRemark(invoice_type);
		shopSubmitModel.setInvoice_title(invoice_title);
		shopSubmitModel.setName(name);
		shopSubmitModel.setMobile(mobile);
		shopSubmitModel.setCredit(coupon_id);
		List<Goods> goodslist = new ArrayList<>();
		// Exactly one Goods entry is sent: the service project's id with quantity "1".
		Goods goods = new Goods();
		goods.setAccessorie_id(fuWuProjectModel.getId());
		goods.setNums("1");
		goodslist.add(goods);
		shopSubmitModel.setGoods(goodslist);
		shopSubmitModel.setIs_cart("0");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("data", new Gson().toJson(shopSubmitModel)));

		new HttpsPostThread3(this, AppConfig.submit_order, nvps, new MyHandler(new LoadDatahandler() {

			@Override
			public void onSuccess(String responseBody) {
				super.onSuccess(responseBody);
				dlg.dismiss();
				JSONObject jobject = null;
				try {
					jobject = new JSONObject(responseBody);
					String error = jobject.optString("error");
					String errorMsg = jobject.optString("errorMsg");

					String time = jobject.optString("time");
					if (!time.equals("")) {
						int nowTime = Integer.parseInt(DateUtill.getNowTimeCuo());
						int stime = Integer.parseInt(time);
						int cha = nowTime - stime;
						SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", "" + cha);

					}
					if (!error.equals("") && error.equals("0")) {
						// A success toast is shown even when no "data" key follows, in which case
						// the screen stays open.
						Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
						if (jobject.has("data")) {
							ShopOrderModel model = new Gson().fromJson(jobject.getString("data"), ShopOrderModel.class);

							if (model != null) {
								Intent intent = new Intent(getApplicationContext(), FuWuOrderDetailActivity.class);
								intent.putExtra("id", model.getId());
								startActivity(intent);
								AppConfig.finish();
							}
						}

					} else {
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String error_msg, String error_code) {
				super.onFailure(error_msg, error_code);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), error_code, Toast.LENGTH_SHORT).show();
			}
		})).start();
	}

	@Override
	public void showMissingPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");

		// This button has no action of its own; AlertDialog buttons dismiss the dialog by default.
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// startAppSettings comes from BaseActivity and is called only from the positive
				// button.
				startAppSettings();
			}
		});

		builder.setMessage("当前应用缺少权限\n请点击\"设置\"-\"权限\"-打开所需权限。");

		builder.show();
	}

	public String[] PERMISSIONS = { Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, };

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.image_selectCarPai:
			// Reuses the cached list without a request; otherwise CarPlatesProvice fetches it and
			// opens the picker itself.
			if (chepaiList != null && chepaiList.size() > 0) {

				selectChePai(chepaiList);
				brandPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

			} else {
				CarPlatesProvice(v);
			}

			break;
		case R.id.line_back:
			finish();
			break;
		case R.id.line_detail:
			List<String> sourceList = new ArrayList<>();
			// selectPOP shows this list, three empty strings, above the tapped detail row.
			sourceList.add("");
			sourceList.add("");
			sourceList.add("");

			selectPOP(sourceList, v);
			break;
		case R.id.line_kefu:
			// Calling support requires a login; without one, the login screen opens instead.
			if (AppConfig.loginModel != null) {
				// 申请拨号权限后拨打客服电话
				AndPermission.with(MyApplication.getInstance())
						.runtime()
						.permission(Manifest.permission.CALL_PHONE)
						.onGranted(new Action<List<String>>() {
							@Override
							public void onAction(List<String> permissions) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.CALL");
								String num = AppConfig.tel400;
								intent.setData(Uri.parse("tel:" + num));
								startActivity(intent);

							}
						})
						.onDenied(new Action<List<String>>() {
							@Override
							public void onAction(List<String> permissions) {
								showMissingPermissionDialog();

							}
						})
						.start();

			} else {
				startActivity(new Intent(ConfirmOrderActivity.this, LoginActivity.class));
			}

			break;
		case R.id.tv_submit:
			// Checks run in this order: plate entered, plate pattern, owner name, phone entered,
			// phone length. Each failure toasts and returns before any request is made.
			String pai = tv_carPai.getText().toString();

			String carno = edit_carNo.getText().toString();
			if (carno.equals("")) {
				Toast.makeText(ConfirmOrderActivity.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
				return;
			}
			String carNo = pai + carno;
			// The plate must be exactly seven characters: a province character from the set or
			// A-Z, one letter, four letters or digits, then one letter, digit or one of the listed
			// suffix characters. A prefix followed by B12345 passes.
			if (!carNo
					.matches("[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Za-z]{1}[A-Za-z0-9]{4}[A-Za-z0-9挂学警港澳]{1}")) {

				Toast.makeText(getApplicationContext(), "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
				return;
			}
			String chezhu = edit_chezhu.getText().toString();
			if (chezhu.equals("")) {
				Toast.makeText(ConfirmOrderActivity.this, "请输入车主姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			String phone = edit_phone.getText().toString();
			if (phone.equals("")) {
				Toast.makeText(ConfirmOrderActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();

				return;
			}
			// Only a minimum of 11 characters is enforced here; longer or non-digit input passes
			// on to the request.
			if (phone.length() < 11) {
				Toast.makeText(ConfirmOrderActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();

				return;
			}

			if (source != null && source.equals("GenHuanDianPingActivity")) {
				// Builds the appointment text the same way as ytimes in setData, and sends "0" as
				// the coupon id.
				String ytime = selectDate + " " + time.substring(0, 5);
				submit_order(shopModel.getBranch_id(), ytime, model_id, "", "", chezhu, phone, "0", carNo);

			} else {
				// The package path only adds plate, name and mobile; everything else was filled in
				// setData.
				baoYangSubmitModel.setCar_number(carNo);
				baoYangSubmitModel.setName(chezhu);
				baoYangSubmitModel.setMobile(phone);
				SubmitGoodsOrder();
			}

			break;
		case R.id.line_selectQuan:// 优惠券选择

			break;
		}
	}

}
