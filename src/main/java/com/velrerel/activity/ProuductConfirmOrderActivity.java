/*
 * Shows an order-confirmation screen for products passed in through the launching Intent, totals
 * their price and quantity, looks up a service branch, and submits the order to the server.
 * onCreate reads the extras, builds the views and adapter, fills the totals, then requests the
 * branch list; the first branch returned becomes the static shopModel. shopModel and isOnResume
 * are public static so other code can set them, and onResume repaints the branch labels only while
 * the flag is set. A TextWatcher on the points field recomputes the shown total at 100 points per
 * currency unit, and the submit button validates the form before posting the order.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.ShopProductAdapter2;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.Goods;
import com.velrerel.model.ProductShopModel;
import com.velrerel.model.ShopModel;
import com.velrerel.model.ShopOrderModel;
import com.velrerel.model.ShopSubmitModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单页面
 */
public class ProuductConfirmOrderActivity extends BaseActivity {
	private TextView tv_heji,tv_shuliang,tv_yytime,tv_shopName,tv_adr,tv_huan,tv_title;

	private LinearLayout line_selectTime,line_back;
	//isOnResume标志是否执行onResume方法
	public static boolean isOnResume;

	/**被选中的门店对象*/
	public static 	ShopModel shopModel;
	private MyListView lv_list;
	private ShopProductAdapter2 adapter;
	private String order_by = "5";//排序
	/**
	 * Only city_id changes, in onCreate; province, area and district always go to the branch
	 * request as "0".
	 */
	private String province_id = "0" ,city_id = "" ,area_id = "0" ,district_id = "0";
	/**
	 * Set in onCreate from AppConfig's location, or 0.0 when no area is known, and sent as the
	 * branch query position.
	 */
	private double lat,lng;

	private List<ProductShopModel> list;

	ProductShopModel model ;
	
	/** 提交订单*/
	private TextView tv_submit;
	private EditText edit_chezhu;
	private EditText edit_phone;
	/** 积分抵扣*/
	private EditText edit_jifen;
	/**
	 * Available points as text from the "count" extra; the points watcher parses it as a double to
	 * cap what the user may enter.
	 */
	private String count="0";
	/**
	 * Undiscounted sum of price times quantity, rebuilt by setData and used by the watcher as the
	 * base for the points deduction.
	 */
	double allPrice = 0;
	/**是否从购物车过来，默认0非 1是*/
	private int isShoppingCart = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_confirm_activity);
		AppConfig.activityList.add(this);
		// The products arrive as a Serializable extra; initView wraps them in the adapter, and
		// setData and submit_order read them back through adapter.list.
		list = (List<ProductShopModel>) getIntent().getSerializableExtra("list");
		count = getIntent().getStringExtra("count");
		// A nonzero value changes which id each good is sent with and sets is_cart to "1" in
		// submit_order.
		isShoppingCart = getIntent().getIntExtra("isShoppingCart", 0);
		initView();
		// Must follow initView, because setData reads the adapter and writes to the text views it
		// looks up.
		setData();
		edit_jifen.setHint("可用积分"+count);

		if(AppConfig.areaModel!= null){
			city_id = AppConfig.areaModel.getId();
			lat = AppConfig.latitude;
			lng = AppConfig.lontitude;
		}else{
			// Fallback city id used when no area has been chosen; the position is then sent as
			// 0.0, 0.0.
			city_id = "283";
			lat = 0.0;
			lng = 0.0;
		}

		// Asks for page 1 with AppConfig.TOTAL rows, model_id "0", empty distance, keyword and
		// time, and sort order "5".
		get_branch_list(newType,"0","",lng, lat, AppConfig.TOTAL, 1,"","",order_by,province_id,city_id,area_id,district_id);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isOnResume){
			// The flag is cleared first so the labels are repainted once per time it is set.
			isOnResume = false;
			if(shopModel != null){
				tv_shopName.setText(shopModel.getName());
				tv_adr.setText(shopModel.getAddress());
			}
		}
	}
	
	private void setData() {
		allPrice = 0;
		// This local count shadows the points field, so the item total here never changes the
		// available points.
		int count = 0;
		for(int i=0;i<adapter.list.size();i++){
			// The price uses getShuliang while the item count below uses getNums; for example 12.5
			// × 2 plus 30 × 1 gives 55.0.
			allPrice+=Double.valueOf(adapter.list.get(i).getPrice())*Double.valueOf(adapter.list.get(i).getShuliang());
			count+=Integer.parseInt(adapter.list.get(i).getNums());
		}
		tv_shuliang.setText("共" + count + "件商品");
		tv_heji.setText("￥"+String.format("%.2f",allPrice));
		
		//给联系人，电话赋值
		if(AppConfig.loginModel != null){
			// Calling setData again, as the points watcher does when its field is emptied,
			// rewrites these two fields from the login model.
			edit_chezhu.setText(AppConfig.loginModel.getRealname());
			edit_phone.setText(AppConfig.loginModel.getUmobile());
		}
	}

	private void initView() {
		line_back  =(LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("确认订单");
		
		lv_list = (MyListView) findViewById(R.id.lv_list);
		// The adapter is only built when the list extra is present.
		if(list != null){
			adapter = new ShopProductAdapter2(this, list);
			lv_list.setAdapter(adapter);
		}
		/** 合计*/
		tv_heji = (TextView) findViewById(R.id.tv_heji);
		/** 一共几件商品*/
		tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);
		/** 预约时间*/
		tv_yytime = (TextView) findViewById(R.id.tv_yytime);
		/** 门店名字*/
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		/** 门店地址*/
		tv_adr = (TextView) findViewById(R.id.tv_adr);
		/** 换店*/
		tv_huan = (TextView) findViewById(R.id.tv_huan);
		tv_huan.setOnClickListener(this);
		/** 选择时间*/
		line_selectTime= (LinearLayout) findViewById(R.id.line_selectTime);
		line_selectTime.setOnClickListener(this);
		
		/** 车主*/
		edit_chezhu = (EditText)findViewById(R.id.edit_chezhu);
		/** 电话*/
		edit_phone = (EditText)findViewById(R.id.edit_phone);
		/** 积分抵扣*/
		edit_jifen = (EditText)findViewById(R.id.edit_jifen);
		/** 提交订单按钮*/
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		
		edit_jifen.addTextChangedListener(new EditChangedListener());
	}
	
		/**
		 * 门店列表接口
		 */
		private void get_branch_list(String type, String model_id,
				String distance, double lng, double lat, int total, int page,
				String keyword, String ytime, String order_by,
				String province_id, String city_id, String area_id,
				String district_id) {
			// The progress dialog is dismissed in both the success and the failure callback.
			showProgressDialog();
			JSONObject json = new JSONObject();
			try {
				json.put("type", type);
				json.put("model_id", model_id);
				json.put("distance", distance);
				json.put("lng", lng);
				json.put("lat", lat);
				json.put("total", total);
				json.put("page", page);
				json.put("keyword", keyword);
				json.put("ytime", ytime);
				json.put("order_by", order_by);
				json.put("province_id", province_id);
				json.put("city_id", city_id);
				json.put("area_id", area_id);
				json.put("district_id", district_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The whole JSON query travels as the single form field "data".
			params.add(new BasicNameValuePair("data", json.toString()));
	
			new HttpsPostThread3(ProuductConfirmOrderActivity.this,
					AppConfig.get_branch_list, params, new MyHandler(
							new LoadDatahandler() {
	
								@Override
								public void onSuccess(String data) {
									super.onSuccess(data);
									dlg.dismiss();
									try {
										JSONObject jsonObj = new JSONObject(data);
										String error = jsonObj.optString("error");
										String errorMsg = jsonObj.optString("errorMsg");
										// Anything other than an error code of exactly "0",
										// including a missing code, is shown as the server's
										// errorMsg.
										if (error.equals("") || !error.equals("0")) {
	
											Toast.makeText(getApplicationContext(),errorMsg, Toast.LENGTH_SHORT).show();
	
										} else {
											if (jsonObj.has("data")) {
	
												String str_data = jsonObj.getString("data");
												List<ShopModel> list = new Gson().fromJson(str_data, new TypeToken<List<ShopModel>>() {}.getType());
	
												// Only the first branch is used; an empty list
												// leaves shopModel and the labels unchanged.
												if (null != list && list.size() > 0) {
													// Setting the static shopModel is what lets the
													// submit check pass without the user changing
													// branch.
													shopModel = list.get(0);
													tv_shopName.setText(shopModel.getName());
													tv_adr.setText(shopModel.getAddress());
												} 
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
	
								}
	
								@Override
								public void onFailure(String error, String msg) {
									super.onFailure(error, msg);
									dlg.dismiss();
									Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
	
								}
	
							})).start();
	
		}
	private String newType;
	/**
	 * 提交订单进行交易
	*/
	private void submit_order(String shop_id, String ytime, String model_id,String remark, String invoice_title, String name,String mobile, String credit) {
		showProgressDialog();
		ShopSubmitModel model = new ShopSubmitModel();
		model.setType("3");
		model.setDispatching("0");
		model.setUser_agent("2");
		model.setBranch_id(shop_id);
		// The appointment label text is converted by DateUtill.strGetTime before sending.
		model.setYtime(DateUtill.strGetTime(ytime));
		model.setModel_id(model_id);
		model.setRemark(remark);
		model.setInvoice_title(invoice_title);
		model.setName(name);
		model.setMobile(mobile);
		model.setCredit(credit);
		List<Goods> arrayList = new ArrayList<Goods>();
		for (int i = 0; i < adapter.list.size(); i++) {
			Goods goods = new Goods();
			//表明是购物车点击过来的，需要赋值accessorie_id
			if(isShoppingCart != 0){
				goods.setAccessorie_id(adapter.list.get(i).getAccessorie_id());
			}else{
				goods.setAccessorie_id(adapter.list.get(i).getId());
			}
			// Quantity comes from getShuliang, the same field setData multiplies by the price.
			goods.setNums(adapter.list.get(i).getShuliang());
			arrayList.add(goods);
		}
		model.setGoods(arrayList);
		//表明是购物车点击过来的
		if(isShoppingCart != 0){
			model.setIs_cart("1");
		}else{
			model.setIs_cart("0");
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data",new Gson().toJson(model)));
		new HttpsPostThread3(ProuductConfirmOrderActivity.this,AppConfig.submit_order, params, new MyHandler(
				new LoadDatahandler() {

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						try {
							JSONObject jsonObj = new JSONObject(data);
							String error = jsonObj.optString("error");
							String errorMsg = jsonObj.optString("errorMsg");

							//记录本地时间和服务器时间的差值
							String time = jsonObj.optString("time");
							// Stores local time minus server time under "timeCha"; for example
							// local 1000 and server 990 store "10".
							if(!time.equals("")){
								int local = Integer.parseInt(DateUtill.getNowTimeCuo());
								int server = Integer.parseInt(time);
								SharedPreferencesUtil.getInstance(getApplicationContext()).setValue(
										"timeCha", local-server+"");
							}
							if (error.equals("") || !error.equals("0")) {

								Toast.makeText(getApplicationContext(),errorMsg, Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(getApplicationContext(),"提交成功", Toast.LENGTH_SHORT).show();
								if (jsonObj.has("data")) {
									//表明是提交购物车过来的
									if(isShoppingCart == 1){
										AppConfig.isOnResume = true;
									}

									String str_data = jsonObj.getString("data");
									ShopOrderModel model = new Gson().fromJson(str_data,ShopOrderModel.class);

									if (null != model) {
										// The returned order id opens the order detail screen,
										// then AppConfig.finish() is called.
										startActivity(new Intent(getApplicationContext(),
												ShopOrderDetailActivity.class).putExtra("id", model.getId()));
										AppConfig.finish();
									} 
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String error, String msg) {
						super.onFailure(error, msg);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), msg,Toast.LENGTH_SHORT).show();

					}

				})).start();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent it;
		switch (v.getId()) {
	
		case R.id.line_back:
			finish();
			break;
		case R.id.line_selectTime:
			// The popup comes from popTimeInit for tv_yytime and is shown anchored to the bottom,
			// or dismissed if already showing.
			PopupWindow pop = popTimeInit(tv_yytime);
			if(pop.isShowing()){
				pop.dismiss();
			}else{
				pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.tv_huan:
			it = new Intent(ProuductConfirmOrderActivity.this,MenDianListAcitivity.class);
			// Passes this class's simple name as "source" to the branch list screen.
			it.putExtra("source", ProuductConfirmOrderActivity.class.getSimpleName());
			startActivity(it);
			break;
		case R.id.tv_submit:
			// Checks run in order branch, time, name, phone; the first failure shows a toast and
			// stops the submit.
			if(shopModel == null){
				Toast.makeText(ProuductConfirmOrderActivity.this, "请选择服务门店", Toast.LENGTH_SHORT).show();
				return;
			}
			String time = tv_yytime.getText().toString();
			if(time.equals("")){
				Toast.makeText(ProuductConfirmOrderActivity.this, "请选择预约时间", Toast.LENGTH_SHORT).show();
				return;
			}
			String chezhu = edit_chezhu.getText().toString();
			String phone = edit_phone.getText().toString();
			if(chezhu.equals("")){
				Toast.makeText(ProuductConfirmOrderActivity.this, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
				return;
			}if(phone.equals("")){
				Toast.makeText(ProuductConfirmOrderActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The points text is sent as typed, possibly empty, without repeating the watcher's
			// checks.
			String jifen = edit_jifen.getText().toString();
			// model_id, remark and invoice title are always sent empty.
			submit_order(shopModel.getBranch_id(),time,"","","",chezhu,phone,jifen);
			break;
		}
	}
	/**
	 * Recomputes the shown total whenever the points field changes; only afterTextChanged acts,
	 * the other two callbacks only log.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		private final int charMaxNum = 10;


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.i(TAG, "输入文本之前的状态");

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.i(TAG, "输入文字中的状态，count是一次性输入字符数");

		}


		@Override
		public void afterTextChanged(Editable s) {
			String str  = edit_jifen.getText().toString().trim();
			if(!str.equals("")){
				try{
					double k= Double.parseDouble(str);
					// Entering more than the available points shows the undiscounted total,
					// without two-decimal formatting, and warns.
					if(Double.parseDouble(count)<k){
						tv_heji.setText("￥"+allPrice);
						Toast.makeText(getApplicationContext(), "积分不足", Toast.LENGTH_SHORT).show();
					}else{
						// Every 100 points take off 1 unit: with allPrice 55, 500 points shows
						// ￥50.00, 5500 points leaves a zero total and only warns, and 6000 points
						// exceeds the total and warns.
						if(allPrice>=(k/100)){
							if(allPrice-(k/100)>0){
								tv_heji.setText("￥"+String.format("%.2f",allPrice-(k/100)));
							}else{
								Toast.makeText(getApplicationContext(), "积分抵扣太多了~", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(getApplicationContext(), "积分抵扣太多了~", Toast.LENGTH_SHORT).show();
						}
					}
				}catch(NumberFormatException e){
					Toast.makeText(getApplicationContext(), "积分输入格式错误", Toast.LENGTH_SHORT).show();
				}

			}else{
				// An emptied field restores the full total through setData.
				setData();
			}

		}


	}
	/**
	 * Log tag for the points watcher's log calls.
	 */
	String TAG = "积分输入监听";


}
