/*
 * Lists nearby car-wash sites page by page. onCreate loads page 1, and each pull from the list's
 * end loads the next page until an empty page sets isEnd. CarwasherList posts the coordinates,
 * city id and paging values. Its reply callbacks either replace the adapter for page 1, append to
 * it for later pages, or show the empty view. Tapping a row opens CarwasherShopDetailActivity with
 * the site id or, when a source extra is present, closes this screen instead.
 */
package com.velrerel.activity.sharewash;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.CarwasherShopAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.interfaces.CarwasherInterface;
import com.velrerel.model.CarwasherShopModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:网点列表
 */
public class CarwasherShopListActivity extends BaseActivity {
	
	private LinearLayout line_back,line_isNull ;
	private TextView tv_title ;
	private PullToRefreshListView lv_list ;
	private CarwasherShopAdapter adapter ;
	
	/**
	 * Next page to request. It starts at 1 and is rolled back by one when a later page's request
	 * fails.
	 */
	private int page = 1 ;
	/**
	 * Set once a page after the first comes back empty. From then on, pulls only show the no-more
	 * toast and send no request.
	 */
	private boolean isEnd = false ;
	/**
	 * Null when the screen is opened for browsing. Any non-null value makes a row tap close this
	 * screen instead of opening details.
	 */
	private String source ;//来源
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carwasher_shop_list_activity);
		source = getIntent().getStringExtra("source") ;
		
		initView() ;

		// Every page sends AppConfig.areaModel's id as city_id, or an empty one while no city is
		// chosen.
		CarwasherList( AppConfig.latitude,AppConfig.lontitude,  "", "",AppConfig.areaModel==null?"":AppConfig.areaModel.getId(),  "",  AppConfig.TOTAL,  page);
	}
	
	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back) ;
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title) ;
		tv_title.setText("附近");
		line_isNull = (LinearLayout) findViewById(R.id.line_isNull) ;
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list) ;
		// Only pulling from the end is enabled, so the refresh listener serves only to load the
		// next page.
		lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),  
						System.currentTimeMillis(),  
		          DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				
				// Update the LastUpdatedLabel  
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);  
				
				if(!isEnd){
					// The page number is advanced before the request and stepped back if it fails.
					page++ ;
					CarwasherList( AppConfig.latitude,AppConfig.lontitude,  "", "",AppConfig.areaModel==null?"":AppConfig.areaModel.getId(),  "",  AppConfig.TOTAL,  page);
				
				}else{
					// With no more pages, the spinner is closed after 500 ms on the list's
					// handler, because no request will call onRefreshComplete.
					lv_list.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							lv_list.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500) ;
					
				}
			}
		});
		
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position - 1 maps the tapped row to adapter.list, skipping the one header row
				// the pull-to-refresh list places before the items.
				if(source==null){
					Intent i = new Intent(getApplicationContext(), CarwasherShopDetailActivity.class) ;
					i.putExtra("id", adapter.list.get(position-1).getId());
					startActivity(i);
				}else{
					CarwasherShopModel shopModel = adapter.list.get(position-1) ;
					// For DaiXiConfirmActivity, the chosen site is written to its static shopModel
					// and isOnResume is set to true. Any other source just closes without writing
					// anything.
					if(source.equals("DaiXiConfirmActivity")){
						DaiXiConfirmActivity.shopModel = shopModel ;
						DaiXiConfirmActivity.isOnResume = true ;
					}
					finish();
					
				}
			}
		});
	}
	
	/**
	 * Handed to each adapter so a row can open the navigation dialog with its own site's
	 * coordinates and name.
	 */
	CarwasherInterface carwasherInterface = new CarwasherInterface() {
		
		@Override
		public void daohang(CarwasherShopModel model) {
			showDialog_daohang( model.getLat(), model.getLng(),model.getCarwasher_point());
		}
	};
	

	
	/**
	 * @Description:获取附近洗车网点信息
	 */
	private void CarwasherList(double lat,double lng, String mileage,String proviceId,String cityId, String areaId, int total,int page) {
		// The page parameter shadows the field, so both callbacks see the page this request was
		// made for, even if the field changes meanwhile.
		showProgressDialog(); 
		JSONObject data = new JSONObject();
		try {
			data.put("lat", lat);
			data.put("lng", lng);
			data.put("distance", mileage);
			data.put("province_id", proviceId);
			data.put("city_id", cityId);
			data.put("area_id", areaId);
			data.put("total", total);
			data.put("page", page);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("data", data.toString()));

		HttpsPostThread3 t = new HttpsPostThread3(CarwasherShopListActivity.this,
				AppConfig.CarwasherList, nvps, new MyHandler(
						new LoadDatahandler() {
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								dlg.dismiss();
								try {
									JSONObject jsonObject = new JSONObject(
											content);
									
									Log.d("拉到的数据", jsonObject.toString());
									
									String error = jsonObject
											.optString("error");
									String errorMsg = jsonObject
											.optString("errorMsg");
									// Only an error value of "0" counts as success. A missing
									// field gives "" and leads to the errorMsg toast.
									if (!error.equals("") && error.equals("0")) {
										Gson gson = new Gson();
										List<CarwasherShopModel> list = gson.fromJson(jsonObject.getString("data"),  
												new TypeToken<List<CarwasherShopModel>>(){}.getType());
										line_isNull.setVisibility(LinearLayout.GONE);
										lv_list.setVisibility(PullToRefreshListView.VISIBLE);
										if (list!=null&&list.size()>0) {
											// Page 1 replaces the adapter and drops earlier rows.
											// Later pages append to the existing adapter's list.
											if(page == 1){
												 adapter = new CarwasherShopAdapter(CarwasherShopListActivity.this, list, carwasherInterface) ;
												 lv_list.setAdapter(adapter);
											}else{
												adapter.list.addAll(list);
												adapter.notifyDataSetChanged();
											}
											
										} else {
											// An empty first page installs an empty adapter and
											// swaps in line_isNull. An empty later page leaves the
											// rows as they are and sets isEnd.
											if(page == 1){
												ArrayList<CarwasherShopModel> list2 = new ArrayList<CarwasherShopModel>() ;
												adapter = new CarwasherShopAdapter(CarwasherShopListActivity.this, list2, carwasherInterface) ;
												lv_list.setAdapter(adapter);
												line_isNull.setVisibility(LinearLayout.VISIBLE);
												lv_list.setVisibility(PullToRefreshListView.GONE);
											}else{
												isEnd = true;
												Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
											}
											
										}
									} else {
										// Rollback example: a pull raised the field to 3 and the
										// request for page 3 fails, so the field returns to 2 and
										// the next pull asks for 3 again. Page 1 is never rolled
										// back.
										if (page > 1) CarwasherShopListActivity.this.page = page - 1;
										Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}finally{
									// Runs on success, on a server error and on an unparsable
									// reply, so every path of this callback stops the pull
									// spinner.
									lv_list.onRefreshComplete();
								}

							}

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
								// The same rollback as for a server error, done before the dialog
								// and the spinner are closed.
								if (page > 1) CarwasherShopListActivity.this.page = page - 1;
								dlg.dismiss();
								lv_list.onRefreshComplete();
								Toast.makeText(getApplicationContext(), content,
										Toast.LENGTH_SHORT).show();

							}
						}));
		t.start();
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		}
	}
	

	
	
	
}
