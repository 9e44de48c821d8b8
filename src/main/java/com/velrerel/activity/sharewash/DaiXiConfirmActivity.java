/*
 * Screen for confirming a car-wash order. On create it requests index data (balance, default
 * outlet name, service segments and a reward list) and fills three service tiles from it. It then
 * selects the third tile and shows a total, which is recomputed whenever the segment, coupon or
 * reward changes. The static coupon, outlet and flag fields at the bottom can be set from outside
 * and are applied once on the next resume. Submitting checks the outlet and time, collects the
 * chosen ids, posts the order and opens the order detail screen when the server returns an order
 * number.
 */
package com.velrerel.activity.sharewash;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.activity.MyQuanActivity;
import com.velrerel.adapter.ShangJinAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.interfaces.ShangJinInterface;
import com.velrerel.model.CarwasherIndexModel;
import com.velrerel.model.CarwasherShopModel;
import com.velrerel.model.CouponModel;
import com.velrerel.model.XiCheSegmentModel;
import com.velrerel.utils.AppUtils;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.MyListView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代洗确认页面
 *
 */
public class DaiXiConfirmActivity extends  BaseActivity{
	
	//上一页面
	private LinearLayout line_back;
	private TextView tv_title;
	private MyListView lv_shangjin;
	private TextView tv_yue;
	private TextView tv_chongzhi;
	private LinearLayout line_selectShop;
	private TextView tv_shopName;
	private LinearLayout line_selectTime;
	private TextView tv_fwTime;
	private TextView tv_youhuiquan;
	private LinearLayout line_selectQuan;
	private RelativeLayout rel_r1;
	private RelativeLayout rel_r2;
	private RelativeLayout rel_r3;
	private TextView tv_xcTitle1;
	private TextView tv_xcTitle2;
	private TextView tv_xcTitle3;
	private TextView tv_price1;
	private TextView tv_price2;
	private TextView tv_price3;
	private ImageView image_t1;
	private ImageView image_t2;
	private ImageView image_t3;
	private ImageView image_b1;
	private ImageView image_b2;
	private ImageView image_b3;
	private TextView tv_heji;
	private TextView tv_submit;
	
	/**
	 * Index response parsed by Gson; it stays null until CarwasherIndex succeeds, so the handlers
	 * check it before reading segments.
	 */
	private CarwasherIndexModel model;
	private ShangJinAdapter shangJinAdapter;
	
	
	/**
	 * Position in the segment list of the highlighted tile, 0 to 2 for rel_r1 to rel_r3. setData
	 * moves it to 2 through performClick.
	 */
	private int selectIndex = 0;
	/**
	 * Holds the last price read from a segment. While it is still empty, getPrice returns without
	 * touching the total.
	 */
	private String selectPrice = "";//默认选中的服务项目的金额
	/**
	 * Reward chosen through the adapter callback. When set, getPrice adds its price on top of the
	 * coupon-adjusted total.
	 */
	private XiCheSegmentModel shangjinModel;//被选中的赏金实体类
	
	
	/**
	 * Handed to ShangJinAdapter in setData. Each call stores the reward and recomputes the total
	 * for the current tile.
	 */
	ShangJinInterface shangJinInterface = new ShangJinInterface() {
		@Override
		public void setShangjin(XiCheSegmentModel model) {
			shangjinModel = model;
			getPrice(selectIndex);
		}
	}; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daixi_confirm_activity);
		
		
		// Clears any outlet left in the static field from an earlier visit, so submit asks for a
		// fresh choice.
		shopModel = null;
		initView();
		CarwasherIndex();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The static flag gates this block, and it is reset at once so later resumes skip it until
		// it is set again.
		if(isOnResume){
			isOnResume = false;
			if(shopModel!=null){
				tv_shopName.setText(shopModel.getCarwasher_point());
			}
			// Shows the coupon amount first. getPrice may then replace the text with getDprice, or
			// clear the coupon if it exceeds the segment price.
			if(Quanmodel!=null){
				tv_youhuiquan.setText("-￥"+Quanmodel.getPrice());
				getPrice(selectIndex);
			}
		}
	}
	
	

	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("洗车服务");
		
		
		
		lv_shangjin = (MyListView) findViewById(R.id.lv_shangjin);
		
		
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		tv_chongzhi = (TextView) findViewById(R.id.tv_chongzhi);
		tv_chongzhi.setOnClickListener(this);
		line_selectShop = (LinearLayout) findViewById(R.id.line_selectShop);
		line_selectShop.setOnClickListener(this);
		
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		line_selectTime = (LinearLayout) findViewById(R.id.line_selectTime);
		line_selectTime.setOnClickListener(this);
		
		tv_fwTime = (TextView) findViewById(R.id.tv_fwTime);
		tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
		line_selectQuan = (LinearLayout) findViewById(R.id.line_selectQuan);
		line_selectQuan.setOnClickListener(this);
		
		rel_r1 = (RelativeLayout) findViewById(R.id.rel_r1);
		rel_r1.setOnClickListener(this);
		rel_r2 = (RelativeLayout) findViewById(R.id.rel_r2);
		rel_r2.setOnClickListener(this);
		rel_r3 = (RelativeLayout) findViewById(R.id.rel_r3);
		rel_r3.setOnClickListener(this);
		tv_xcTitle1 = (TextView) findViewById(R.id.tv_xcTitle1);
		tv_xcTitle2 = (TextView) findViewById(R.id.tv_xcTitle2);
		tv_xcTitle3 = (TextView) findViewById(R.id.tv_xcTitle3);
		tv_xcTitle1 = (TextView) findViewById(R.id.tv_xcTitle1);
		tv_xcTitle2 = (TextView) findViewById(R.id.tv_xcTitle2);
		tv_xcTitle3 = (TextView) findViewById(R.id.tv_xcTitle3);
		tv_price1 = (TextView) findViewById(R.id.tv_price1);
		tv_price2 = (TextView) findViewById(R.id.tv_price2);
		tv_price3 = (TextView) findViewById(R.id.tv_price3);
		image_t1 = (ImageView) findViewById(R.id.image_t1);
		image_t2 = (ImageView) findViewById(R.id.image_t2);
		image_t3 = (ImageView) findViewById(R.id.image_t3);
		image_b1 = (ImageView) findViewById(R.id.image_b1);
		image_b2 = (ImageView) findViewById(R.id.image_b2);
		image_b3 = (ImageView) findViewById(R.id.image_b3);
		tv_heji = (TextView) findViewById(R.id.tv_heji);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		
		
		// Stops the reward list itself from taking focus.
		lv_shangjin.setFocusable(false);
	}



	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.tv_chongzhi:
			startActivity(new Intent(this,CarwasherChongZhiActivity.class));
			break;
		case R.id.line_selectShop://选择洗车店铺
			startActivity(new Intent(this,CarwasherShopListActivity.class).putExtra("source", "DaiXiConfirmActivity"));
			break;
		case R.id.line_selectTime://选择服务时间
			// tv_fwTime is passed to the popup. Submit later reads that view's text and parses it
			// as yyyy-MM-dd HH:mm.
			PopupWindow popupWindow = popTimeInit(tv_fwTime);
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}else {
				popupWindow.showAtLocation(v,Gravity.BOTTOM, 0, 0);
			}
			break;

		case R.id.line_selectQuan://选择优惠券
			// size()-1 >= selectIndex checks that the chosen segment exists. With two segments and
			// selectIndex 2, 1 >= 2 fails and nothing opens. The segment id goes out as xcid.
			if(model!=null&&model.getSegment()!=null&&model.getSegment().size()-1>=selectIndex){
				startActivity(new Intent(getApplicationContext(),MyQuanActivity.class)
						.putExtra("ref", "ZYH2017032700020")
						.putExtra("source", "DaiXiConfirmActivity")
						.putExtra("xcid", model.getSegment().get(selectIndex).getId()));
			}
			break;
		// The three tile branches share one pattern: reset all tiles, highlight one, set
		// selectIndex to its list position and recompute the total for it.
		case R.id.rel_r1:
			initSelected();
			rel_r1.setBackground(getResources().getDrawable(R.drawable.border_btn_radius_kx));
			tv_xcTitle1.setTextColor(getResources().getColor(R.color.btn_cheng));
			tv_price1.setTextColor(getResources().getColor(R.color.btn_cheng));
			image_b1.setVisibility(View.VISIBLE);
			selectIndex = 0;
			getPrice(0);
			break;
		case R.id.rel_r2:
			initSelected();
			rel_r2.setBackground(getResources().getDrawable(R.drawable.border_btn_radius_kx));
			tv_xcTitle2.setTextColor(getResources().getColor(R.color.btn_cheng));
			tv_price2.setTextColor(getResources().getColor(R.color.btn_cheng));
			image_b2.setVisibility(View.VISIBLE);
			selectIndex = 1;
			getPrice(1);
			break;
		case R.id.rel_r3:
			initSelected();
			rel_r3.setBackground(getResources().getDrawable(R.drawable.border_btn_radius_kx));
			tv_xcTitle3.setTextColor(getResources().getColor(R.color.btn_cheng));
			tv_price3.setTextColor(getResources().getColor(R.color.btn_cheng));
			image_b3.setVisibility(View.VISIBLE);
			selectIndex = 2;
			getPrice(2);
			break;
		case R.id.tv_submit://确认下单
			// Nothing is sent until index data has loaded, and no message is shown.
			if(model==null){
				return;
			}
			if(shopModel==null){
				Toast.makeText(this, "请选择洗车网点", Toast.LENGTH_SHORT).show();
				return;
			}
			String carwasher_dot_id = shopModel.getId();
			String ytime = tv_fwTime.getText().toString();
			// An empty time text means no service time has been picked yet.
			if(ytime.equals("")){
				Toast.makeText(this, "请选择服务时间", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String moneyreward_id = "";
			String coupon_id = "";
			String segment_id = "";
			
			// Scans the adapter's selection flags. If several are set, the last one wins; if none
			// is set, the id stays empty.
			if(shangJinAdapter!=null&&shangJinAdapter.isSelected!=null){
				for (int i = 0; i < shangJinAdapter.isSelected.size(); i++) {
					if(shangJinAdapter.isSelected.get(i)){//被选
						moneyreward_id = shangJinAdapter.list.get(i).getId();
					}
				}
			}
			if(Quanmodel!=null){
				coupon_id = Quanmodel.getId();
			}
			
			if(model.getSegment()!=null&&model.getSegment().size()-1>=selectIndex){
				segment_id = model.getSegment().get(selectIndex).getId();
			}
			
			// The ordersn and carwasher arguments are empty, type is "2" and pay_type is "1", all
			// fixed here.
			CarwasherOrderPayMoney("", coupon_id, "2", "", segment_id, "1", carwasher_dot_id, ytime, moneyreward_id);
			break;
			
		default:
			
			break;
		}
	}
	
	/**
	 * Gives all three tiles the unselected border, the dark text colour and a hidden marker, so
	 * the caller only has to highlight one.
	 */
	private void initSelected() {
		rel_r1.setBackground(getResources().getDrawable(R.drawable.border_line_color));
		rel_r2.setBackground(getResources().getDrawable(R.drawable.border_line_color));
		rel_r3.setBackground(getResources().getDrawable(R.drawable.border_line_color));
		
		tv_xcTitle1.setTextColor(getResources().getColor(R.color.dark));
		tv_xcTitle2.setTextColor(getResources().getColor(R.color.dark));
		tv_xcTitle3.setTextColor(getResources().getColor(R.color.dark));
		tv_price1.setTextColor(getResources().getColor(R.color.dark));
		tv_price2.setTextColor(getResources().getColor(R.color.dark));
		tv_price3.setTextColor(getResources().getColor(R.color.dark));
		
		image_b1.setVisibility(View.GONE);
		image_b2.setVisibility(View.GONE);
		image_b3.setVisibility(View.GONE);
	}
	
	//计算总金额
	private void getPrice(int index) {
		// Refreshes selectPrice only when the index exists. For a missing index the previous price
		// is kept.
		if(model!=null&&model.getSegment()!=null&&model.getSegment().size()-1>=index){
			selectPrice = model.getSegment().get(index).getPrice();
		}
		// No segment price has been read yet (for example, before data loads), so there is nothing
		// to total.
		if(selectPrice.equals("")){
			return;
		}
		
		//判断是否选择优惠券
		if(Quanmodel!=null){
			String m = Quanmodel.getPrice();//减的金额
			// The coupon applies only if the price is at least its amount. With price 30 and
			// coupon 5 the total reads ￥25.00. With coupon 40 the shared static coupon is cleared
			// and the total reads ￥30.00.
			if(Double.parseDouble(selectPrice)>=Double.parseDouble(m)){
				tv_youhuiquan.setText("-"+Quanmodel.getDprice());
				tv_heji.setText("￥"+String.format("%.2f", Double.parseDouble(selectPrice)-Double.parseDouble(m)));
			}else{
				Quanmodel = null;
				tv_youhuiquan.setText("");
				tv_heji.setText("￥"+String.format("%.2f", Double.parseDouble(selectPrice)));
			}
			
		}else{
			tv_heji.setText("￥"+String.format("%.2f", Double.parseDouble(selectPrice)));
		}
		//计算赏金多少钱
		if(shangjinModel!=null){
			String m = shangjinModel.getPrice();
			String xichemoney = tv_heji.getText().toString();
			xichemoney = xichemoney.substring(1, tv_heji.getText().toString().length());
			tv_heji.setText("￥"+String.format("%.2f", Double.parseDouble(xichemoney)+Double.parseDouble(m)));
		}
	}
	/**
	 * 洗车店首页(包含价格数据)
	 */
	private void CarwasherIndex(){
		// Posts {type:2, sid:version name} as the single "data" parameter. The reply comes back
		// through MyHandler, and the progress dialog is dismissed on both success and failure.
		showProgressDialog();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", 2);
			jsonObject.put("sid", AppUtils.getVersionName(this));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", jsonObject.toString()));
		HttpsPostThread3 thread = new HttpsPostThread3(DaiXiConfirmActivity.this, 
				AppConfig.CarwasherIndex, params , new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String value) {
						super.onSuccess(value);
						dlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(value);
							String error = jsonObject.optString("error");
							String errorMsg = jsonObject.optString("errorMsg");
							String time = jsonObject.optString("time");
							// Stores phone time minus server time under "timeCha". For example, a
							// phone time of 1000 and a server time of 990 store "10".
							if(!time.equals("")){
								//获取手机时间戳
								int nowTime = Integer.parseInt(DateUtill.getNowTimeCuo());
								int serviceTime = Integer.parseInt(time);
								SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", nowTime-serviceTime+"");
							}
							// Only an error of "0" counts as success. An empty or other value
							// shows errorMsg instead.
							if(!error.equals("")&&error.equals("0")){
								if(jsonObject.has("data")&&!jsonObject.optString("data").equals("")){
									Gson gson = new Gson();
									// setData runs only when Gson yields a non-null model, because
									// it reads model fields directly.
									model = gson.fromJson(jsonObject.optString("data"), CarwasherIndexModel.class);
									if(model!=null){
										setData();
									}
								}
							}else {
								Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(String error, String msg) {
						super.onFailure(error, msg);
						dlg.dismiss();
						System.out.println("返回的内容"+msg);
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
		}));
		thread.start();
		
	}


	/**
	 * Fills the balance and the default outlet name. Only the first three segments reach the
	 * tiles; a tile with no segment keeps its layout text.
	 */
	private void setData() {
		tv_yue.setText(model.getBalance());
		tv_shopName.setText(model.getCarwasher());
		
		if(model.getSegment()!=null&&model.getSegment().size()>0){
			for (int i = 0; i < model.getSegment().size(); i++) {
				XiCheSegmentModel m = model.getSegment().get(i);
				switch (i) {
				case 0:
					tv_xcTitle1.setText(m.getTitle());
					tv_price1.setText(m.getElement());
					break;
				case 1:
					tv_xcTitle2.setText(m.getTitle());
					tv_price2.setText(m.getElement());
					break;
				case 2:
					tv_xcTitle3.setText(m.getTitle());
					tv_price3.setText(m.getElement());
					break;
				}
			}
			
		}
		// Simulates a tap on the third tile to reuse its onClick branch: selectIndex becomes 2 and
		// the total is computed. This must follow the model assignment.
		rel_r3.performClick();
		
		// Built after the tap, so a reward chosen later adds to the already selected segment.
		shangJinAdapter = new ShangJinAdapter(this,model.getMoneyreward(),shangJinInterface); 
		lv_shangjin.setAdapter(shangJinAdapter);
	}
	
	
	/**
	 * Gson serialises these fields by name, so each field name is a key of the order JSON.
	 */
	class SubmitModel{
		private String ordersn;
		private String coupon_id;
		private String type;
		private String carwasher_number;
		private String segment;
		private String pay_type;
		private String carwasher_dot_id;
		private String ytime;//预约时间   单位：s
		
		public String getCarwasher_dot_id() {
			return carwasher_dot_id;
		}
		public void setCarwasher_dot_id(String carwasher_dot_id) {
			this.carwasher_dot_id = carwasher_dot_id;
		}
		
		public String getYtime() {
			return ytime;
		}
		public void setYtime(String ytime) {
			this.ytime = ytime;
		}
		public String getMoneyreward() {
			return moneyreward;
		}
		public void setMoneyreward(String moneyreward) {
			this.moneyreward = moneyreward;
		}
		/**
		 * Declared after its accessors, but Gson still includes it in the request.
		 */
		private String moneyreward;
		
		public void setOrdersn(String ordersn){
			this.ordersn = ordersn;
		}
		public String getOrdersn(){
			return this.ordersn;
		}
		
		public void setCoupon_id(String coupon_id){
			this.coupon_id = coupon_id;
		}
		public String getCoupon_id(){
			return this.coupon_id;
		}
		
		public void setType(String type){
			this.type = type;
		}
		public String getType(){
			return this.type;
		}
		
		public void setCarwasher_number(String carwasher_number){
			this.carwasher_number = carwasher_number;
		}
		public String getCarwasher_number(){
			return this.carwasher_number;
		}
		
		public void setSegment(String segment){
			this.segment = segment;
		}
		public String getSegment(){
			return this.segment;
		}
		
		public void setPay_type(String pay_type){
			this.pay_type = pay_type;
		}
		public String getPay_type(){
			return this.pay_type;
		}
	}
	/** 洗车订单支付·洗车服务
	* ordersn
	* coupon_id
	* type
	* carwasher 
	* segment	//洗车类型id
	* pay_type	//支付方式
	*/
	private void CarwasherOrderPayMoney(String ordersn, String coupon_id, String type, String carwasher, 
			String segment, String pay_type, String carwasherDotId, String time, String moneyreward) {
		showProgressDialog();
		
		SubmitModel submitModel = new SubmitModel();
		submitModel.setOrdersn(ordersn);
		submitModel.setCoupon_id(coupon_id);
		submitModel.setType(type);
		submitModel.setCarwasher_number(carwasher);
		submitModel.setSegment(segment);
		submitModel.setPay_type(pay_type);
		submitModel.setCarwasher_dot_id(carwasherDotId);
		submitModel.setMoneyreward(moneyreward);
		// Parses the picked time in the device's default time zone and divides milliseconds by
		// 1000 to get seconds. On a ParseException ytime stays null, and Gson leaves null fields
		// out by default.
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			long exitime =sdf.parse(time).getTime()/1000;
			submitModel.setYtime(exitime + "");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The whole order travels as one JSON string under the "data" key, the same form the index
		// request uses.
		params.add(new BasicNameValuePair("data", new Gson().toJson(submitModel)));
		HttpsPostThread3 thread = new HttpsPostThread3(DaiXiConfirmActivity.this, 
				AppConfig.CarwasherOrderPayMoney, params , new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String value) {
						super.onSuccess(value);
						dlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(value);
							String error = jsonObject.optString("error");
							String errorMsg = jsonObject.optString("errorMsg");
							String time = jsonObject.optString("time");
							if(!time.equals("")){
								//获取手机时间戳
								int nowTime = Integer.parseInt(DateUtill.getNowTimeCuo());
								int serviceTime = Integer.parseInt(time);
								SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", nowTime-serviceTime+"");
							}
							// errorMsg is toasted for every reply, success or not.
							Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
							if(!error.equals("")&&error.equals("0")){
								if(jsonObject.has("data")&&!jsonObject.optString("data").equals("")){
									JSONObject data = new JSONObject(jsonObject.optString("data"));
									String ordersn = data.optString("ordersn");//订单编号
									data.optString("time");
									// Only a non-empty order number opens the detail screen and
									// closes this one. Otherwise the user stays here after the
									// toast.
									if(!ordersn.equals("")){
										startActivity(new Intent(getApplicationContext(),DaiXiOrderDetailActivity.class)
										.putExtra("ordersn", ordersn));
										finish();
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
						System.out.println("返回的内容"+msg);
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
		}));
		thread.start();
	}

	
	
	
	/**
	 * Checked and reset in onResume. Setting it to true makes the next resume reapply the coupon
	 * and outlet.
	 */
	public static boolean isOnResume = false;
	/**
	 * Selected coupon. getPrice sets it back to null when its amount exceeds the segment price,
	 * and submit sends its id.
	 */
	public static CouponModel Quanmodel;
	/**
	 * Selected outlet. onCreate clears it, submit requires it, and onResume shows its name.
	 */
	public static CarwasherShopModel shopModel;
	
	
}
