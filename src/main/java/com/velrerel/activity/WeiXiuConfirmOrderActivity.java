/*
 * Shows a confirmation screen for a repair booking and submits it as an order. onCreate reads the
 * shop, car type, single service item, date, time slot, contact name, phone and plate from intent
 * extras; initView binds the views and click listeners, and setData fills them. Tapping submit
 * builds the order time and calls submit_order, which serializes a ShopSubmitModel to JSON and
 * posts it on a background thread. The response handler dismisses the progress dialog, stores the
 * local-minus-server clock difference, and on success opens the order detail screen with the new
 * order id.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.CarTypeModel;
import com.velrerel.model.FuWuProjectModel;
import com.velrerel.model.Goods;
import com.velrerel.model.ShopModel;
import com.velrerel.model.ShopOrderModel;
import com.velrerel.model.ShopSubmitModel;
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
 * 维修订单确认
 */
public class WeiXiuConfirmOrderActivity extends BaseActivity {

	private TextView tv_title;
	private LinearLayout line_back;
	//商户信息
	private TextView tv_shopName,tv_shopadr;
    //预约时间
	private TextView tv_time;
	//提交订单
	private TextView tv_submit;
	private EditText edit_remark;
	//车辆名称
	private TextView tv_carName;
	//车牌号
	private TextView tv_carNo;
	//联系人
	private TextView tv_lianxiRen;
	//联系人电话
	private TextView tv_lxrMobile;
	//服务项目
	private LinearLayout line_xiangmu;
	
	
	/**
	 * Filled from serializable extras and possibly null; setData skips each one that is null.
	 */
	private CarTypeModel carType;
	private ShopModel shopModel;
	private FuWuProjectModel fuWuProjectModel;
	//选择的日期
	private String selectDate;
	//选择的具体时间段
	private String time;
	//联系人，联系人电话，车牌号
	private String name,mobile,carNo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.weixiu_confirm_activity);
		 AppConfig.activityList.add(this);
		 carType = (CarTypeModel) getIntent().getSerializableExtra("carType");
		 shopModel = (ShopModel) getIntent().getSerializableExtra("shopModel");
		 fuWuProjectModel = (FuWuProjectModel) getIntent().getSerializableExtra("fuWuProjectModel");
		 
		 selectDate = getIntent().getStringExtra("selectDate");
		 time = getIntent().getStringExtra("time");
		 
		 name = getIntent().getStringExtra("name");
		 mobile = getIntent().getStringExtra("mobile");
		 carNo = getIntent().getStringExtra("carNo");
		 // initView must run first, because setData writes into the views it looks up.
		 initView();
		 setData();
	}

	private void initView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("确认订单");
		line_back = (LinearLayout) findViewById(R.id.line_back);
		// Back and submit both route their clicks to this activity's onClick.
		line_back.setOnClickListener(this);
		edit_remark = (EditText) findViewById(R.id.edit_remark);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		tv_shopadr = (TextView) findViewById(R.id.tv_shopadr);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		tv_carName = (TextView) findViewById(R.id.tv_carName);
		tv_carNo = (TextView) findViewById(R.id.tv_carNo);
		tv_lianxiRen = (TextView) findViewById(R.id.tv_lianxiRen);
		tv_lxrMobile = (TextView) findViewById(R.id.tv_lxrMobile);
		line_xiangmu = (LinearLayout) findViewById(R.id.line_xiangmu);
	}
	
	/**
	 * The time row is the date, four spaces, then the slot; a missing extra is concatenated as the
	 * text "null".
	 */
	private void setData(){
		//商户信息
		if(shopModel!=null){
			tv_shopName.setText(shopModel.getName());
			tv_shopadr.setText(shopModel.getAddress());
		}
		//车辆名称
		if(carType!=null){
			tv_carName.setText(carType.getName());
		}
		//时间
		tv_time.setText(selectDate+"    "+time);
		//车牌号
		tv_carNo.setText(carNo);
		tv_lianxiRen.setText(name);
		tv_lxrMobile.setText(mobile);
		
		//服务项目清单
		line_xiangmu.removeAllViews();
		if(fuWuProjectModel!=null){
			// Only one row is inflated, since a single service project is passed in; it is
			// inflated with no parent and then added to line_xiangmu.
			View view  = LayoutInflater.from(this).inflate(R.layout.zaixian_zhifu_item, null);
			//名字
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			//品牌
			TextView tv_pinpai = (TextView) view.findViewById(R.id.tv_pinpai);
			//价格
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
			tv_name.setText(fuWuProjectModel.getName());
			// The brand cell is cleared because a service project carries no brand; the price is
			// shown as the model's string.
			tv_pinpai.setText("");
			tv_num.setText(fuWuProjectModel.getPrice());
			line_xiangmu.addView(view);
		}
		
	}
	
	
	
	
	
	/**
	 * 提交预约信息
	 */
	private void submit_order(String branch_id,String ordertime,String model_id,String remark,String invoice_title,String name,String mobile,
			String credit,String car_number){
		// Shows the progress dialog before the request starts; both callbacks below dismiss dlg.
		showProgressDialog();
		// The type, pay_type, dispatching, user_agent and is_cart codes are fixed strings, while
		// Ytime is converted by DateUtill.strGetTime from the "date HH:mm" text built in onClick.
		ShopSubmitModel shopSubmitModel = new ShopSubmitModel();
		//车牌号
		shopSubmitModel.setCar_number(car_number);
		//服务类型
		shopSubmitModel.setType("4");
		//支付类型
		shopSubmitModel.setPay_type("1");
		//派单类型
		shopSubmitModel.setDispatching("0");
		//用户平台
		shopSubmitModel.setUser_agent("2");
		//商户id
		shopSubmitModel.setBranch_id(branch_id);
		//预约时间
		shopSubmitModel.setYtime(DateUtill.strGetTime(ordertime));
		//车型id
		shopSubmitModel.setModel_id(model_id);
		//留言
		shopSubmitModel.setRemark(remark);
		//发票抬头
		shopSubmitModel.setInvoice_title(invoice_title);
		//联系人姓名
		shopSubmitModel.setName(name);
		//联系人手机号
		shopSubmitModel.setMobile(mobile);
		//优惠券id
		shopSubmitModel.setCredit(credit);
		// The goods list always holds exactly one entry: the chosen project's id with quantity
		// "1".
		List<Goods> listgoods = new ArrayList<>();
		Goods goods = new Goods();
		goods.setAccessorie_id(fuWuProjectModel.getId());
		//数量
		goods.setNums("1");
		listgoods.add(goods);
		shopSubmitModel.setGoods(listgoods);
		//设置是否购物车提交
		shopSubmitModel.setIs_cart("0");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The whole model travels as one form field named "data".
		params.add(new BasicNameValuePair("data", new Gson().toJson(shopSubmitModel)));
		HttpsPostThread3 httpThread = new HttpsPostThread3(WeiXiuConfirmOrderActivity.this, 
				AppConfig.submit_order,
				params, new MyHandler(new LoadDatahandler() {

					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						dlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(json);
							String error = jsonObject.optString("error");
							String errorMsg = jsonObject.optString("errorMsg");
							//获取后台返回的时间戳得到时间差
							String timeStr = jsonObject.optString("time");
							//判断是否为空
							if(!timeStr.equals("")){
								// Both timestamps are parsed as int; for example, a local value of
								// 1000 and a server value of 990 store "10" under "timeCha". A
								// value outside int range throws NumberFormatException, which the
								// JSONException catch does not handle.
								int sysTime = Integer.parseInt(DateUtill.getNowTimeCuo());
								int ser_sysTime = Integer.parseInt(timeStr);
								//当前系统的时间减去服务器的时间  得到时间差
								int timeCha = sysTime-ser_sysTime;
								SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha",""+timeCha);
							}
							// Success requires error to be exactly "0". A missing "error" key
							// yields "" from optString and falls to the else branch, which shows
							// errorMsg.
							if (!error.equals("") && error.equals("0")) {
								Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
								//解析订单的信息
								if(jsonObject.has("data")){
									// The "data" object is parsed into ShopOrderModel, and its id
									// is passed as the "id" extra to FuWuOrderDetailActivity
									// before AppConfig.finish() is called.
									ShopOrderModel shopOrderModel= new Gson().fromJson(jsonObject.getString("data"), ShopOrderModel.class);
									if(shopOrderModel!=null){
										Intent intent=new Intent(getApplicationContext(),
												FuWuOrderDetailActivity.class);
										intent.putExtra("id", shopOrderModel.getId());
										startActivity(intent);
										AppConfig.finish();
									}
								}
							} else {
								Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged; the dialog was already dismissed
							// above, so no spinner stays on screen.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String error_code, String error_msg) {
						super.onFailure(error_code, error_msg);
						// On network or server failure the dialog is closed and error_msg is shown
						// as a toast.
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_SHORT).show();

					}
				}));
		httpThread.start();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			// Closes only this screen; nothing is submitted.
			finish();
			break;
		// time.substring(0, 5) keeps the slot's first five characters, so "09:00-10:00" becomes
		// "09:00", and time must have at least five characters. The invoice title and credit are
		// sent as empty strings.
		case R.id.tv_submit:
			//预约时间(日期与时间段的开始时间拼接后发送)
			String ordertime = selectDate +" "+time.substring(0, 5);
			//提交预约信息
			submit_order(shopModel.getBranch_id(), ordertime, carType.getModel_id(),
					edit_remark.getText().toString(), "", name, mobile, "", carNo);

			break;
		default:
			break;
		}
	}
}
