/*
 * Tops up an account with an amount the user types in. onCreate shows the "crule" text and loads
 * online pay types into lv_list; choosing a row sets pay_type and notify_url through
 * payTypeInterface. On submit the amount is validated first. Billing.pay is then called, and a
 * true result sets SiJiBaoHomeActivity.isOnResume and closes the page.
 */
package com.velrerel.activity.sijibao;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 四季宝在线充值：输入金额、选在线支付方式，交给支付渠道付款；crule 为充值说明
 */
public class ZaiXianCZActivity extends BaseActivity {

	private LinearLayout line_back;
	private TextView tv_title, tv_rule, tv_submit;
	private EditText edit_money;
	private MyListView lv_list;
	private Select_pay_Adapter adapter;
	private String pay_type, notify_url;

	private PayTypeInterface payTypeInterface = new PayTypeInterface() {

		@Override
		public void setType(String id, String notify_url) {
			pay_type = id;
			ZaiXianCZActivity.this.notify_url = notify_url;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zaixiancz_activity);
		initView();
		PayTypeList();
	}

	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("在线充值");
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		// A missing "crule" extra leaves the rule text empty.
		tv_rule.setText(getIntent().getStringExtra("crule"));
		edit_money = (EditText) findViewById(R.id.edit_money);
		lv_list = (MyListView) findViewById(R.id.lv_list);
		lv_list.setFocusable(false);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}

	/**
	 * 在线支付方式（notify）
	 */
	private void PayTypeList() {
		showProgressDialog();
		// The pay-type list is requested with no parameters.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		new HttpsPostThread3(this, AppConfig.PayTypeList, pairs, new MyHandler(new LoadDatahandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(content);
					String time = object.optString("time");
					if (!time.equals("")) {
						int timeCha = Integer.parseInt(DateUtill.getNowTimeCuo()) - Integer.parseInt(time);
						SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", timeCha + "");
					}
					if (object.optString("error").equals("0")) {
						CarwasherPayModel model = new Gson().fromJson(object.optString("data"), CarwasherPayModel.class);
						// If there is no model or no notify list, the list stays empty and submit
						// has no effect.
						if (model != null && model.getNotify() != null) {
							adapter = new Select_pay_Adapter(ZaiXianCZActivity.this, model.getNotify(), payTypeInterface, true);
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
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
			}

		})).start();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.tv_submit:
			// 金额为正数，最多两位小数
			String money = edit_money.getText().toString().trim();
			// The pattern is checked first, so parseDouble only sees plain digits. "12.5" passes;
			// "0.00" passes the pattern but fails the > 0 check; ".5", "1.234" and "" are
			// rejected.
			if (!money.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(money) <= 0) {
				Toast.makeText(getApplicationContext(), "请输入充值金额", Toast.LENGTH_SHORT).show();
			} else if (pay_type != null) {
				// Reached only once a pay type is set; a valid amount with no pay type chosen does
				// nothing. The trimmed text is passed as the amount.
				if (Billing.pay(pay_type, notify_url, money)) {
					// 四季宝首页回到前台时重新取余额
					SiJiBaoHomeActivity.isOnResume = true;
					Toast.makeText(getApplicationContext(), getString(R.string.pay_result_callback_msg, "充值成功"), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// On false the page stays open and the typed amount is kept.
					Toast.makeText(getApplicationContext(), getString(R.string.pay_result_callback_msg, "未支付"), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
}
