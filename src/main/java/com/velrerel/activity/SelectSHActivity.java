/*
 * Lets the user pick a visit date from a five-day strip and a time slot at one shop, then forwards
 * the choice to an order confirmation screen. onCreate reads the order context from the launching
 * Intent and fills the shop card from a passed ShopModel. With no ShopModel, it fetches the branch
 * list and uses the first entry. It then builds the date strip from today and preselects the
 * second day. Tapping a day only changes highlight colours and selectDate. Tapping a time row
 * reads selectDate at that moment and starts WeiXiuConfirmOrderActivity or ConfirmOrderActivity
 * depending on source. The public static nowDay, shopModel and the two isOnResume flags can be
 * changed from outside, and onResume redraws the date strip or the shop card once for each raised
 * flag.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.BYTaoCanModel;
import com.velrerel.model.CarTypeModel;
import com.velrerel.model.FuWuProjectModel;
import com.velrerel.model.ShopModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.RegExUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 告诉到店时间
 * 
 */
public class SelectSHActivity extends BaseActivity {
	private String selectDate="";
	private RelativeLayout rel_day1,rel_day2,rel_day3,rel_day4,rel_day5;
	private TextView tv_day1,tv_day2,tv_day3,tv_day4,tv_day5;
	private TextView tv_txt1,tv_txt2,tv_txt3,tv_txt4,tv_txt5;

	private LinearLayout line_selectRili,line_times;
	ImageView image_icon;
	LinearLayout line_project;
	TextView tv_name,tv_adr,tv_licheng;
	private LinearLayout line_top_date;
	/**
	 * Base date for the strip; every day cell and selectDate is derived from it with offsets 0 to
	 * 4, so changing it from outside and raising isOnResume shifts the whole strip.
	 */
	public  static String nowDay="";
	private BYTaoCanModel taocanModel;
	private CarTypeModel carType;
	private String model_id,allPrice;
	/**
	 * Shop shown on the card and forwarded on a time click; being static, it outlives this
	 * activity, and the branch-list reply overwrites it.
	 */
	public static ShopModel shopModel;
	private LinearLayout  line_otherShop;
	/**
	 * shopType comes from the Intent and is both sent as the type filter of the branch request and
	 * passed on when picking another shop.
	 */
	private String shopType,order_by="5";
	/**
	 * Consumed in onResume: each flag is reset to false before its redraw, so the redraw runs once
	 * per raise.
	 */
	public static boolean isOnResumeShop;
	public static boolean isOnResume;
	private FuWuProjectModel fuWuProjectModel;
	private ImageView image_yjt;
	private LinearLayout line_back;
	private TextView tv_title;
	private String source;
	private String carNo;
	private String name;
	private String mobile;
	private String province_id="0";
	private String city_id="";
	private String area_id="0";
	private String district_id="0";
	private int page=1;

	private double lat;
	private double lng;
	/**
	 * Defaults to 0 when the extra is absent, which locks the shop: the other-shop row loses its
	 * click listener, its arrow is hidden and the title is replaced.
	 */
	private int ableSelect=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_sh_activity);	
		AppConfig.activityList.add(this);
		// The package, car and project models and the contact fields are only stored here and
		// forwarded unchanged on a time-slot click.
		ableSelect=this.getIntent().getIntExtra("ableSelect",0);
		taocanModel=(BYTaoCanModel) this.getIntent().getSerializableExtra("taocanModel");
		model_id=this.getIntent().getStringExtra("model_id");
		allPrice=this.getIntent().getStringExtra("allPrice");
		shopType=this.getIntent().getStringExtra("shopType");
		source=this.getIntent().getStringExtra("source");
		carNo=this.getIntent().getStringExtra("carNo");
		name=this.getIntent().getStringExtra("name");
		mobile=this.getIntent().getStringExtra("mobile");
		carType=(CarTypeModel) this.getIntent().getSerializableExtra("carType");
		shopModel=(ShopModel) this.getIntent().getSerializableExtra("shopModel");
		fuWuProjectModel=(FuWuProjectModel) this.getIntent().getSerializableExtra("fuWuProjectModel");
		initView();	
		// With no shop supplied, the card is filled asynchronously from the first branch of the
		// list, queried with the app's current city and coordinates; until the reply arrives the
		// card stays empty.
		if (shopModel!=null){
			setData();
		}else{
			city_id = AppConfig.areaModel.getId();
			double latitude = AppConfig.latitude;
			lng = AppConfig.lontitude;
			lat = latitude;
			get_branch_list(shopType, "0", "",
					lng,
					latitude, 1, page, "", "",  order_by,
					province_id,
					city_id,
					area_id,
					district_id);
		}
		// nowDay is today in yyyy-MM-dd, passed through getNextDay with offset 0 so it comes from
		// the same helper as the strip dates.
		Date date=new Date();
		SimpleDateFormat sim=new SimpleDateFormat("yyyy-MM-dd");
		nowDay=sim.format(date);	
		nowDay=DateUtill.getNextDay(nowDay, "0");
		initTopDate();
		// initTopDate highlights day one and sets selectDate to offset 0, then this click moves
		// both to day two, so the default choice is offset 1; the click depends on initView and
		// initTopDate having run first.
		rel_day2.performClick();
		if(ableSelect==0){
			line_otherShop.setOnClickListener(null);
			image_yjt.setVisibility(View.GONE);
			tv_title.setText("预约时间");
		}	
	}
	@Override
	public void onResume() {
		super.onResume();
		// Unlike onCreate, this redraw leaves day one (offset 0) selected and does not click day
		// two.
		if(isOnResume){
			isOnResume=false;
			initTopDate();
		}
		if(isOnResumeShop){
			isOnResumeShop=false;
			if (shopModel!=null)
				setData();
		}
	}
	
	/**
	 * 初始化顶部时间
	 */
	private void initTopDate() {
		// Resets every cell, then marks day one as selected and sets selectDate to offset 0. Each
		// tv_day shows the offset date without its first five characters, so a yyyy-MM-dd value
		// shows as MM-dd, and each tv_txt shows getDateDetail of the same date.
		initStatus();
		tv_day1.setTextColor(getResources().getColor(R.color.btn_cheng));
		tv_txt1.setTextColor(getResources().getColor(R.color.btn_cheng));
		rel_day1.setBackgroundColor(getResources().getColor(R.color.rili_bg));			
		tv_day1.setText(DateUtill.getNextDay(nowDay, "0").substring(5, DateUtill.getNextDay(nowDay, "0").length()));
		tv_txt1.setText(DateUtill.getDateDetail(DateUtill.getNextDay(nowDay, "0")));		
		selectDate=DateUtill.getNextDay(nowDay, "0");
						
		tv_day2.setText(DateUtill.getNextDay(nowDay, "1").subSequence(5, DateUtill.getNextDay(nowDay, "1").length()));
		tv_txt2.setText(DateUtill.getDateDetail(DateUtill.getNextDay(nowDay, "1")));
		
		tv_day3.setText(DateUtill.getNextDay(nowDay, "2").subSequence(5, DateUtill.getNextDay(nowDay, "2").length()));
		tv_txt3.setText(DateUtill.getDateDetail(DateUtill.getNextDay(nowDay, "2")));
		
		tv_day4.setText(DateUtill.getNextDay(nowDay, "3").subSequence(5, DateUtill.getNextDay(nowDay, "3").length()));
		tv_txt4.setText(DateUtill.getDateDetail(DateUtill.getNextDay(nowDay, "3")));
		
		tv_day5.setText(DateUtill.getNextDay(nowDay, "4").subSequence(5, DateUtill.getNextDay(nowDay, "4").length()));
		tv_txt5.setText(DateUtill.getDateDetail(DateUtill.getNextDay(nowDay, "4")));
	}
	
	/**
	 * Paints all five cells in the unselected colours; every selection path calls it first, so
	 * only one cell ends up highlighted.
	 */
	private void initStatus() {
		rel_day1.setBackgroundColor(getResources().getColor(R.color.white));
		rel_day2.setBackgroundColor(getResources().getColor(R.color.white));
		rel_day3.setBackgroundColor(getResources().getColor(R.color.white));
		rel_day4.setBackgroundColor(getResources().getColor(R.color.white));
		rel_day5.setBackgroundColor(getResources().getColor(R.color.white));
		
		tv_day1.setTextColor(getResources().getColor(R.color.dark));
		tv_txt1.setTextColor(getResources().getColor(R.color.default_gray));
		
		tv_day2.setTextColor(getResources().getColor(R.color.dark));
		tv_txt2.setTextColor(getResources().getColor(R.color.default_gray));
		
		tv_day3.setTextColor(getResources().getColor(R.color.dark));
		tv_txt3.setTextColor(getResources().getColor(R.color.default_gray));
		
		tv_day4.setTextColor(getResources().getColor(R.color.dark));
		tv_txt4.setTextColor(getResources().getColor(R.color.default_gray));
		
		tv_day5.setTextColor(getResources().getColor(R.color.dark));
		tv_txt5.setTextColor(getResources().getColor(R.color.default_gray));
		
	}

	private void initView() {
		image_yjt=(ImageView) this.findViewById(R.id.image_yjt);

		// loader and options are inherited fields; images here fall back to the product_mr
		// drawable while loading, on an empty URL and on failure, and are cached in memory and on
		// disk.
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.product_mr)
				.showImageForEmptyUri(R.drawable.product_mr)
				.showImageOnFail(R.drawable.product_mr).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		line_back=(LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		// Default title; onCreate replaces it when the shop is locked.
		tv_title.setText("门店选择");
		
		line_top_date=(LinearLayout) this.findViewById(R.id.line_top_date);	
		tv_day1=(TextView) this.findViewById(R.id.tv_day1);
		tv_txt1=(TextView) this.findViewById(R.id.tv_txt1);
		tv_day2=(TextView) this.findViewById(R.id.tv_day2);
		tv_txt2=(TextView) this.findViewById(R.id.tv_txt2);
		tv_day3=(TextView) this.findViewById(R.id.tv_day3);
		tv_txt3=(TextView) this.findViewById(R.id.tv_txt3);
		tv_day4=(TextView) this.findViewById(R.id.tv_day4);
		tv_txt4=(TextView) this.findViewById(R.id.tv_txt4);
		tv_day5=(TextView) this.findViewById(R.id.tv_day5);
		tv_txt5=(TextView) this.findViewById(R.id.tv_txt5);
		
		rel_day1=(RelativeLayout) this.findViewById(R.id.rel_day1);
		rel_day2=(RelativeLayout) this.findViewById(R.id.rel_day2);
		rel_day3=(RelativeLayout) this.findViewById(R.id.rel_day3);
		rel_day4=(RelativeLayout) this.findViewById(R.id.rel_day4);
		rel_day5=(RelativeLayout) this.findViewById(R.id.rel_day5);
		rel_day1.setOnClickListener(this);
		rel_day2.setOnClickListener(this);
		rel_day3.setOnClickListener(this);
		rel_day4.setOnClickListener(this);
		rel_day5.setOnClickListener(this);
		
		line_selectRili=(LinearLayout) this.findViewById(R.id.line_selectRili);
		line_selectRili.setOnClickListener(this);
		line_times=(LinearLayout) this.findViewById(R.id.line_times);	
		image_icon=(ImageView) this.findViewById(R.id.image_icon);
		tv_name=(TextView) this.findViewById(R.id.tv_name);
		tv_adr=(TextView) this.findViewById(R.id.tv_adr);
		tv_licheng=(TextView) this.findViewById(R.id.tv_licheng);
		line_project=(LinearLayout) this.findViewById(R.id.line_project);
		line_otherShop=(LinearLayout) this.findViewById(R.id.line_otherShop);
		line_otherShop.setOnClickListener(this);	
	}
	private void setData(){
		// The slot list is rebuilt only when the shop has appointment data; otherwise line_times
		// keeps the rows it already had.
		if (shopModel.getAppointment()!=null&&!shopModel.getAppointment().equals("")){			
			setTimeDuan(shopModel.getAppointment());
		}
		loader.displayImage(shopModel.getIcon(), image_icon, options);
		tv_name.setText(shopModel.getName());
		tv_adr.setText(shopModel.getAddress());
		tv_licheng.setText(shopModel.getDistance());	
		if (shopModel.getType_name()!=null&&!shopModel.getType_name().equals("")){
			// Cleared first so that calling setData again, from onResume or the branch reply, does
			// not duplicate labels; each piece of type_name split on | becomes one label, so A|B
			// gives two labels.
			line_project.removeAllViews();
			String[] str=RegExUtil.split(shopModel.getType_name(), "|");
			for(int i=0;i<str.length;i++){
				View v=LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.shop_type_item, null);
				TextView tv_typeName=(TextView) v.findViewById(R.id.tv_typeName);
				tv_typeName.setText(str[i]);
				line_project.addView(v);
			}		
		}	
	}

	private void setTimeDuan(List<String> appointList){
		// Builds one row per appointment string; clicking a row starts the confirm screen.
		line_times.removeAllViews();
		for(int i=0;i<appointList.size();i++){
			View itemView =LayoutInflater.from(SelectSHActivity.this)
			        .inflate(R.layout.mendian_item_timeduan, null);  
			LinearLayout line_yuyue=(LinearLayout) itemView.findViewById(R.id.line_yuyue);
			TextView tv_time_txt=(TextView) itemView.findViewById(R.id.tv_time_txt);
			// time is captured per row, but selectDate is read when the row is clicked, so a date
			// chosen after the rows were built is the one sent.
			final String time=appointList.get(i);
			tv_time_txt.setText(time);
			line_yuyue.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Only a source of exactly WeiXiuJianCeActivity takes the repair branch, which
					// forwards car and contact details; any other or null source goes to
					// ConfirmOrderActivity with the package, model and price.
					if (source!=null&&source.equals("WeiXiuJianCeActivity")){
						Intent intent=new Intent(getApplicationContext(),WeiXiuConfirmOrderActivity.class);
						intent.putExtra("carType", carType);
						intent.putExtra("shopModel", shopModel);
						intent.putExtra("selectDate", selectDate);
						intent.putExtra("time", time);
						intent.putExtra("source", source);
						intent.putExtra("carNo", carNo);
						intent.putExtra("name", name);
						intent.putExtra("mobile", mobile);
						intent.putExtra("fuWuProjectModel", fuWuProjectModel);
						startActivity(intent);
					}else{
						Intent intent=new Intent(getApplicationContext(),ConfirmOrderActivity.class);
						intent.putExtra("taocanModel", taocanModel);	
					    intent.putExtra("model_id", model_id);	
					    intent.putExtra("allPrice", allPrice);	
					    intent.putExtra("shopModel", shopModel);
					    intent.putExtra("selectDate", selectDate);
					    intent.putExtra("time", time);	
					    intent.putExtra("source", source);	
					    intent.putExtra("fuWuProjectModel", fuWuProjectModel);
						startActivity(intent);	
					}					
				}				
			});
			line_times.addView(itemView);
		}	
	}
	/**
	 * 门店列表
	 */
	private void get_branch_list(String type,String model_id,String distance,
			double lng, double lat,int total,int page,
			String keyword,String ytime,String order_by,
			String province_id,String city_id,String area_id,String district_id){
		// The progress dialog shown here is dismissed through the inherited dlg in both callbacks.
		showProgressDialog();
		// All filters travel as one JSON string in a single data form field; lat and lng here
		// shadow the fields of the same name. If a put fails, the exception is printed and the
		// request is still sent with the keys added so far.
		JSONObject json=new JSONObject();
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
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data",json.toString()));
		new HttpsPostThread3(SelectSHActivity.this, AppConfig.get_branch_list, params,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String json) {
						super.onSuccess(json);
						dlg.dismiss();				
						try {							
							JSONObject js=new JSONObject(json);
							String error=js.optString("error");
							String errorMsg=js.optString("errorMsg");
							// Only an error value of exactly "0" counts as success; a missing
							// error field yields an empty string and shows errorMsg, which may
							// itself be empty.
							if(error.equals("")||!error.equals("0")){
								Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
							}else{
								if (js.has("data")) {
									Gson gson=new Gson();
									List<ShopModel> list=	gson.fromJson(js.getString("data"),
											new TypeToken<List<ShopModel>>(){}.getType());
									// Only the first shop of the list is used, so data [S1, S2]
									// shows S1; an empty or missing list leaves the card as it
									// was.
									if (list!=null&&list.size()>0){
										shopModel=list.get(0);
										setData();
									}
								}
							}					
						} catch (JSONException e) {
							// On a parse failure the dialog is already dismissed and only the
							// stack trace is printed.
							e.printStackTrace();
						}			
					}

					@Override
					public void onFailure(String error, String msg) {
						super.onFailure(error, msg);
						dlg.dismiss();				
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
		})).start();;
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The five day cases differ only in cell and offset: day n resets all cells, highlights
		// its own and sets selectDate to nowDay offset by n minus 1, so rel_day3 uses offset 2.
		switch (v.getId()) {
			case R.id.line_back:
				finish();
			break;	
			case R.id.rel_day1:	
				initStatus();		
				tv_day1.setTextColor(getResources().getColor(R.color.btn_cheng));
				tv_txt1.setTextColor(getResources().getColor(R.color.btn_cheng));
				Log.d("选中的日期", DateUtill.getNextDay(nowDay, "0"));
				selectDate=DateUtill.getNextDay(nowDay, "0");
				rel_day1.setBackgroundColor(getResources().getColor(R.color.rili_bg));
			break;
			case R.id.rel_day2:
				initStatus();		
				tv_day2.setTextColor(getResources().getColor(R.color.btn_cheng));
				tv_txt2.setTextColor(getResources().getColor(R.color.btn_cheng));
				Log.d("选中的日期", DateUtill.getNextDay(nowDay, "1"));
				selectDate=DateUtill.getNextDay(nowDay, "1");
				rel_day2.setBackgroundColor(getResources().getColor(R.color.rili_bg));
			break;
			case R.id.rel_day3:
				initStatus();		
				tv_day3.setTextColor(getResources().getColor(R.color.btn_cheng));
				tv_txt3.setTextColor(getResources().getColor(R.color.btn_cheng));
				Log.d("选中的日期", DateUtill.getNextDay(nowDay, "2"));
				selectDate=DateUtill.getNextDay(nowDay, "2");
				rel_day3.setBackgroundColor(getResources().getColor(R.color.rili_bg));
			break;
			case R.id.rel_day4:
				initStatus();		
				tv_day4.setTextColor(getResources().getColor(R.color.btn_cheng));
				tv_txt4.setTextColor(getResources().getColor(R.color.btn_cheng));
				Log.d("选中的日期", DateUtill.getNextDay(nowDay, "3"));
				selectDate=DateUtill.getNextDay(nowDay, "3");
				rel_day4.setBackgroundColor(getResources().getColor(R.color.rili_bg));
			break;
			case R.id.rel_day5:
				initStatus();		
				tv_day5.setTextColor(getResources().getColor(R.color.btn_cheng));
				tv_txt5.setTextColor(getResources().getColor(R.color.btn_cheng));
				Log.d("选中的日期", DateUtill.getNextDay(nowDay, "4"));
				selectDate=DateUtill.getNextDay(nowDay, "4");
				rel_day5.setBackgroundColor(getResources().getColor(R.color.rili_bg));
				break;
			case R.id.line_selectRili:
				// Opens the calendar screen without awaiting a result; this class picks up a new
				// date only through nowDay and isOnResume in onResume.
				startActivity(new Intent(this,RiLi2Activity.class));
				break;
			case R.id.line_otherShop:
				// source marks the request as coming from this screen and shopType keeps the same
				// shop type; a new shop is read back in onResume when shopModel and isOnResumeShop
				// are set.
				startActivity(new Intent(this,MenDianListAcitivity.class)
				.putExtra("source", "SelectSHActivity")
				.putExtra("shopType", shopType));
				break;
		}
	}
}
