/*
 * Recharges a car-wash card. initView builds one tappable cell for each entry of
 * R.array.carwasher_cz_money and clicks the first cell. PayTypeList fills lv_list with online pay
 * types, and choosing a row reaches pay_type and notify_url through payTypeInterface. Submitting
 * calls Billing.pay with the selected money. When that returns true, it sets
 * XiCheConfirmActivity.isOnResume if source names that page, then closes.
 */
package com.velrerel.activity.sharewash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.Select_pay_Adapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.interfaces.PayTypeInterface;
import com.velrerel.model.CarwasherPayModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.MyListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import stub.pay.Billing;

/**
 * 洗车卡充值：选充值金额与在线支付方式，交给支付渠道付款。
 * source 为打开本页的页面，充值成功后让它刷新余额。
 */
public class CarwasherChongZhiActivity extends BaseActivity {
	private LinearLayout line_back, line_money;
	private TextView tv_title, tv_submit;
	private MyListView lv_list;
	private Select_pay_Adapter adapter;
	/**
	 * The caller's name from the "source" extra; only "XiCheConfirmActivity" changes behaviour.
	 */
	private String source;
	/** 选中的充值金额 */
	private String money;
	private String pay_type, notify_url;

	private PayTypeInterface payTypeInterface = new PayTypeInterface() {

		@Override
		public void setType(String id, String notify_url) {
			pay_type = id;
			CarwasherChongZhiActivity.this.notify_url = notify_url;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carwasher_chongzhi_activity);
		source = getIntent().getStringExtra("source");
		initView();
		PayTypeList();
	}

	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("洗车卡充值");
		lv_list = (MyListView) findViewById(R.id.lv_list);
		lv_list.setFocusable(false);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);

		// 充值金额，每个金额一格，点哪格选哪格
		line_money = (LinearLayout) findViewById(R.id.line_money);
		// Each array entry, for example "100", is shown as "100元", while money keeps the bare
		// "100".
		for (final String m : getResources().getStringArray(R.array.carwasher_cz_money)) {
			// Inflated with line_money as parent but not attached, so it gets that parent's layout
			// params; it is added at the end of the loop.
			View view = LayoutInflater.from(this).inflate(R.layout.carwasher_cz_item, line_money, false);
			final TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
			tv_money.setText(m + "元");
			tv_money.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every cell returns to the unselected style before the tapped one is
					// highlighted, so only one cell looks selected.
					for (int i = 0; i < line_money.getChildCount(); i++) {
						TextView tv = (TextView) line_money.getChildAt(i).findViewById(R.id.tv_money);
						tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_line_color));
						tv.setTextColor(getResources().getColor(R.color.dark));
					}
					tv_money.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_btn_radius_kx));
					tv_money.setTextColor(getResources().getColor(R.color.btn_cheng));
					money = m;
				}
			});
			line_money.addView(view);
		}
		// 默认选第一个金额
		line_money.getChildAt(0).findViewById(R.id.tv_money).performClick();
	}

	/**
	 * 在线支付方式（notify）
	 */
	private void PayTypeList() {
		showProgressDialog();
		// The request is sent with no parameters.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		new HttpsPostThread3(this, AppConfig.PayTypeList, params, new MyHandler(new LoadDatahandler() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(result);
					String time = object.optString("time");
					if (!time.equals("")) {
						int timeCha = Integer.parseInt(DateUtill.getNowTimeCuo()) - Integer.parseInt(time);
						SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", timeCha + "");
					}
					if (object.optString("error").equals("0")) {
						CarwasherPayModel model = new Gson().fromJson(object.optString("data"), CarwasherPayModel.class);
						// If there is no model or no notify list, the list stays empty and
						// pay_type stays null, so submit does nothing.
						if (model != null && model.getNotify() != null) {
							adapter = new Select_pay_Adapter(CarwasherChongZhiActivity.this, model.getNotify(), payTypeInterface, true);
							lv_list.setAdapter(adapter);
						}
					} else {
						Toast.makeText(getApplicationContext(), object.optString("errorMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String status, String result) {
				super.onFailure(status, result);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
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
		case R.id.tv_submit:
			// Ignored until a pay type has been chosen.
			if (pay_type == null) {
				break;
			}
			// notify_url is passed exactly as the adapter supplied it.
			if (Billing.pay(pay_type, notify_url, money)) {
				// 洗车确认页回到前台时重新取余额
				if ("XiCheConfirmActivity".equals(source)) {
					XiCheConfirmActivity.isOnResume = true;
				}
				Toast.makeText(getApplicationContext(), getString(R.string.pay_result_callback_msg, "充值成功"), Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// On false the page stays open for another attempt.
				Toast.makeText(getApplicationContext(), getString(R.string.pay_result_callback_msg, "未支付"), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
