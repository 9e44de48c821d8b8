/*
 * Shows the logged-in user's current car, using three parts of AppConfig.loginModel: its model
 * (icon, name, plate, mileage), its car record (frame and engine numbers, dates) and its order
 * list, which becomes a maintenance log. Two tabs, tv_t1 and tv_t2, switch between the detail
 * panel line_clxx and the log panel line_baoyang_log, and onCreate taps tv_t1 so the detail tab
 * starts selected. initData runs on every onResume, so changes to AppConfig.loginModel made while
 * another screen was on top show on return. Other screens can set the static isFinish so that this
 * screen closes the next time it resumes.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.model.LoginOrderModel;
import com.velrerel.model.MyInfoCarModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 车辆详情
 * 
 */
public class CarDetailActivity extends BaseActivity {
	private LinearLayout line_back;
	private TextView tv_title;

	private LinearLayout line_txt;
	private TextView tv_txt;
	
	private TextView tv_t1;
	private View view_t1;
	private TextView tv_t2;
	private View view_t2;
	private LinearLayout line_clxx, line_baoyang_log;
	private LinearLayout line_update;
	private ImageView image_icon;
	private TextView tv_carNo;
	private TextView tv_carNo2;
	private TextView tv_carName;
	private TextView tv_carJiaNo;
	private TextView tv_fadongjiNo;
	private TextView tv_registerTime;
	private TextView tv_nextNians;
	private TextView tv_nextBaox;

	/**
	 * Static, so another activity can set it without holding a reference to this one; it is reset
	 * in onCreate and consumed in onResume.
	 */
	public static boolean isFinish = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on creation so a true left over from an earlier instance does not close this new
		// screen on its first resume.
		isFinish = false;
		setContentView(R.layout.car_detail_activity);
		initView();
		// Going through performClick runs the onClick tab branch, so the first tab gets the same
		// colors and panel visibility as a real tap.
		tv_t1.performClick();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume also follows onCreate, so this call to initData does the first fill as well.
		// The flag is cleared before finish so that it closes only one screen.
		if(isFinish){
			isFinish = false;
			finish();
		}else{
			initData();
		}
	}
		
	private void initView() {
		// loader and options are inherited fields. product_mr is used while loading, for an empty
		// URL and on failure; images are cached in memory and on disk and decoded as RGB_565.
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.product_mr)
				.showImageForEmptyUri(R.drawable.product_mr)
				.showImageOnFail(R.drawable.product_mr).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("当前车辆");

		line_txt = (LinearLayout) findViewById(R.id.line_txt);
		// The title bar's right slot is made visible and relabeled as the change-car action.
		line_txt.setVisibility(View.VISIBLE);
		line_txt.setOnClickListener(this);
		tv_txt = (TextView) findViewById(R.id.tv_txt);
		tv_txt.setText("换车");
		tv_txt.setTextColor(getResources().getColor(R.color.dark));

		tv_t1 = (TextView) findViewById(R.id.tv_t1);
		tv_t1.setOnClickListener(this);
		view_t1 = (View) findViewById(R.id.view_t1);
		tv_t2 = (TextView) findViewById(R.id.tv_t2);
		tv_t2.setOnClickListener(this);
		view_t2 = (View) findViewById(R.id.view_t2);

		line_clxx = (LinearLayout) findViewById(R.id.line_clxx);
		line_baoyang_log = (LinearLayout) findViewById(R.id.line_baoyang_log);
		
		line_update = (LinearLayout) findViewById(R.id.line_update);
		line_update.setOnClickListener(this);

		image_icon = (ImageView) findViewById(R.id.image_icon);
		tv_carNo = (TextView) findViewById(R.id.tv_carNo);
		tv_carNo2 = (TextView) findViewById(R.id.tv_carNo2);
		tv_carName = (TextView) findViewById(R.id.tv_carName);
		tv_carJiaNo = (TextView) findViewById(R.id.tv_carJiaNo);
		tv_fadongjiNo = (TextView) findViewById(R.id.tv_fadongjiNo);
		tv_registerTime = (TextView) findViewById(R.id.tv_registerTime);
		tv_nextNians = (TextView) findViewById(R.id.tv_nextNians);
		tv_nextBaox = (TextView) findViewById(R.id.tv_nextBaox);
	}
	
	private void initData(){
		// Requires AppConfig.loginModel to be non-null; only its model and car parts are
		// null-checked.
		if(AppConfig.loginModel.getModel() != null){
			loader.displayImage(AppConfig.loginModel.getModel().getIcon(), image_icon, options);
			tv_carNo.setText(AppConfig.loginModel.getModel().getName());
			tv_carNo2.setText(AppConfig.loginModel.getModel().getPlatenumber());
			// For a drivingrange of "12000" this shows "行驶里程 12000km"; a null value is
			// concatenated as "null".
			tv_carName.setText("行驶里程 "+AppConfig.loginModel.getModel().getDrivingrange()+"km");
		}
		
		if(AppConfig.loginModel.getCar() != null){
			MyInfoCarModel model = AppConfig.loginModel.getCar();
			tv_carJiaNo.setText(model.getFrame_number());
			tv_fadongjiNo.setText(model.getEnginnumber());
			tv_registerTime.setText(model.getRegistertime());
			tv_nextNians.setText(model.getLimited_time());
			tv_nextBaox.setText(model.getExpiretime());
			if(model.getMileage() != null && !model.getMileage().equals("")){
			}
		}
		
		// Clearing first keeps log rows from piling up, since initData runs on every resume.
		line_baoyang_log.removeAllViews();
		if(AppConfig.loginModel.getOrder()!=null && AppConfig.loginModel.getOrder().size()>0){
			for(int i=0; i<AppConfig.loginModel.getOrder().size(); i++){
				View view = null;
				// The first order uses baoyang_log_item and later ones use baoyang_log_item2. With
				// three orders, row 0 gets the first layout and only row 2 hides its divider; a
				// single order gets the first layout with its divider hidden.
				if(i == 0){
					view = LayoutInflater.from(this).inflate(R.layout.baoyang_log_item, null);
				}else{
					view = LayoutInflater.from(this).inflate(R.layout.baoyang_log_item2, null);
				}
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_project = (TextView) view.findViewById(R.id.tv_project);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				View view_xian = (View) view.findViewById(R.id.view_xian);
				if(i == AppConfig.loginModel.getOrder().size()-1){
					view_xian.setVisibility(View.GONE);
				}
				LoginOrderModel model = AppConfig.loginModel.getOrder().get(i);
				tv_name.setText(model.getName());
				tv_project.setText(model.getService_name());
				tv_time.setText(model.getCreatetime());
				
				line_baoyang_log.addView(view);
			}
		}
		
	}

	/**
	 * Resets both tabs to the unselected look; the tab cases then recolor the chosen tab's text
	 * and underline in btn_cheng.
	 */
	private void initTop() {
		tv_t1.setTextColor(getResources().getColor(R.color.dark));
		tv_t2.setTextColor(getResources().getColor(R.color.dark));
		view_t1.setBackgroundColor(getResources().getColor(R.color.transparent));
		view_t2.setBackgroundColor(getResources().getColor(R.color.transparent));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
			
		case R.id.line_txt:
			startActivity(new Intent(CarDetailActivity.this, MyCarListActivity.class).putExtra("source", "CarDetailActivity"));
			break;
			
		// The detail tab shows line_clxx and hides the log; tv_t2 does the reverse.
		case R.id.tv_t1:
			initTop();
			tv_t1.setTextColor(getResources().getColor(R.color.btn_cheng));
			view_t1.setBackgroundColor(getResources().getColor(R.color.btn_cheng));
			line_clxx.setVisibility(View.VISIBLE);
			line_baoyang_log.setVisibility(View.GONE);
			break;
		case R.id.tv_t2:
			initTop();
			tv_t2.setTextColor(getResources().getColor(R.color.btn_cheng));
			view_t2.setBackgroundColor(getResources().getColor(R.color.btn_cheng));
			line_clxx.setVisibility(View.GONE);
			line_baoyang_log.setVisibility(View.VISIBLE);
			break;
			
		// Opens CarEditActivity; any changes it makes to AppConfig.loginModel are shown by
		// initData when this screen resumes.
		case R.id.line_update:
			startActivity(new Intent(CarDetailActivity.this, CarEditActivity.class));
			break;
		}

	}
}
