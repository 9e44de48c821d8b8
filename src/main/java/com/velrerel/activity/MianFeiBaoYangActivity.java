/*
 * Shows two tabs on one screen. Tab one pages through free-maintenance entries from
 * AppConfig.FreeMaintenance in a pull-up PullToRefreshListView. Tab two pages through products
 * from AppConfig.IntegralAccessorie in a MyGridView inside a PullToRefreshScrollView. Intent extra
 * isJF=1 opens tab two and anything else opens tab one; the choice goes through performClick, so
 * onClick resets state and loads page 1. Both tabs share page and isEnd: a tab switch resets them,
 * each pull-up advances page, an empty later page sets isEnd, and failures roll page back. Tapping
 * a product opens ProductDetailActivity, and the exchange callback on a maintenance row opens
 * MyQuanActivity.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.GoodsAdapter;
import com.velrerel.adapter.MianFeiBYAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.interfaces.DuiHuanInterface;
import com.velrerel.model.MianFeiBYModel;
import com.velrerel.model.ShopProductModel;
import com.velrerel.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MianFeiBaoYangActivity extends BaseActivity{
	//title
	private LinearLayout line_back;
	private TextView tv_title;
	
	/**
	 * Tab labels; view_t1 and view_t2 are the bars under them, recolored in onClick.
	 */
	private TextView tv_t1,tv_t2;
	private View view_t1,view_t2;
	
	private MyGridView gv_product;
	private PullToRefreshScrollView pull_refresh_scrollview;
	/**
	 * Stays null until the first product page arrives; the scroll view's refresh uses that null to
	 * choose page 1.
	 */
	GoodsAdapter goodsAdapter;
	
	private PullToRefreshListView lv_list;
	private LinearLayout line_isNull;

	private MianFeiBYAdapter mianFeiBYAdapter;
	/**
	 * Last page number requested. It is shared by both tabs and reset to 1 on every tab click.
	 */
	private int page = 1;
	/**
	 * Set when a page after the first comes back empty; it blocks further pull-ups until a tab
	 * click clears it.
	 */
	private boolean isEnd = false;
	private int isJF = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mianfei_baoyang_activity);
		// Read before the performClick below, which branches on it.
		isJF = getIntent().getIntExtra("isJF",0);
		initView();

		// performClick runs onClick synchronously, so initView must already have attached the
		// listeners.
		if(isJF==1){
			tv_t2.performClick();
		}else{
			tv_t1.performClick();
		}

	}

	private void initView() {
		//title
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title  = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("保险礼包");
		
		tv_t1 = (TextView) findViewById(R.id.tv_t1);
		tv_t1.setOnClickListener(this);
		tv_t2 = (TextView) findViewById(R.id.tv_t2);
		tv_t2.setOnClickListener(this);
		view_t1 = findViewById(R.id.view_t1);
		view_t2 = findViewById(R.id.view_t2);

		//商品
		gv_product = (MyGridView) findViewById(R.id.gv_product);
		//list
		line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		// PULL_FROM_END allows only a pull-up at the bottom, which loads the next page; there is
		// no pull-down reload.
		lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 设置显示的上次更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// page is incremented before the request, or is 1 while there is no adapter, and a
				// failure steps it back. Once isEnd is set, no request is sent. The indicator is closed after 500
				// ms with a toast.
				if (!isEnd) {
					page = mianFeiBYAdapter == null ? 1 : page + 1;
					FreeMaintenance(AppConfig.TOTAL, page);
				} else {
					lv_list.postDelayed(new Runnable() {
						@Override
						public void run() {

							lv_list.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了",
									Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
			}
		});
		
		gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes goodsAdapter.list, and the product's id is passed as extra
				// "id".
				startActivity(new Intent(getApplicationContext(), ProductDetailActivity.class)
				.putExtra("id", goodsAdapter.list.get(position).getId()));
			}
		});
		
		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 设置显示的上次更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (!isEnd) {
					// Same paging as the list. Example: after page 1 loads, goodsAdapter exists,
					// so a pull-up requests page 2; if that fails, page drops back to 1 and the
					// next pull-up asks for page 2 again.
					page = goodsAdapter == null ? 1 : page + 1;
					Accessorie_index(AppConfig.TOTAL, page);
				} else {
					pull_refresh_scrollview.postDelayed(new Runnable() {
						@Override
						public void run() {

							pull_refresh_scrollview.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了",
									Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
			}
		});
	}
	
	/**
	 * Resets both tabs to dark text and transparent bars; onClick then highlights the chosen tab
	 * with btn_cheng.
	 */
	private void initTop() {
		tv_t1.setTextColor(getResources().getColor(R.color.dark));
		tv_t2.setTextColor(getResources().getColor(R.color.dark));
		
		view_t1.setBackgroundColor(getResources().getColor(R.color.transparent));
		view_t2.setBackgroundColor(getResources().getColor(R.color.transparent));		
	}
	
	//接口
	private void FreeMaintenance(int total, int pageNum) {
		showProgressDialog();
		JSONObject jsonInit = new JSONObject();
		try {
			jsonInit.put("total", total);
			jsonInit.put("page", pageNum);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", jsonInit.toString()));
		new HttpsPostThread3(MianFeiBaoYangActivity.this, AppConfig.FreeMaintenance, params,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String datas) {
						super.onSuccess(datas);
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(datas);
							Log.d("拉到的数据", json.toString());
							String error = json.optString("error");
							String errorMsg = json.optString("errorMsg");
							if (!error.equals("") && error.equals("0")) {

								Gson gson = new Gson();
								// getString throws when data is missing, and the catch below then
								// rolls page back.
								List<MianFeiBYModel> list = gson.fromJson(
										json.getString("data"),
										new TypeToken<List<MianFeiBYModel>>() {
										}.getType());
								
								line_isNull.setVisibility(View.GONE);
								lv_list.setVisibility(View.VISIBLE);
								
								if (list != null && list.size() > 0) {
									// Page 1 replaces the adapter; later pages append to its list.
									// Appending needs an adapter already set, which holds because
									// onRefresh sends page 1 while mianFeiBYAdapter is null.
									if (pageNum == 1) {
										mianFeiBYAdapter = new MianFeiBYAdapter(MianFeiBaoYangActivity.this, list,duiHuanInterface);
										lv_list.setAdapter(mianFeiBYAdapter);
										
									} else {
										mianFeiBYAdapter.list.addAll(list);
										mianFeiBYAdapter.notifyDataSetChanged();
									}
								}else {
									// An empty first page still installs an adapter, over an empty
									// list, so later pull-ups compute page+1 instead of repeating
									// page 1.
									if (pageNum == 1) {
										List<MianFeiBYModel> list2 = new ArrayList<MianFeiBYModel>();
										mianFeiBYAdapter = new MianFeiBYAdapter(MianFeiBaoYangActivity.this, list2,duiHuanInterface);
										lv_list.setAdapter(mianFeiBYAdapter);
										//noData
										 
										line_isNull.setVisibility(View.VISIBLE);
										lv_list.setVisibility(View.GONE);
									}else {
										// page keeps the empty page's number; isEnd now stops the
										// refresh listener from sending any more requests.
										isEnd = true;
										Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
									}
								}
							
							} else {
								// Rolls back only if no newer request has changed page meanwhile.
								// Example: page 3 is in flight, a tab click resets page to 1, then
								// the reply fails; pageNum is 3 but page is 1, so nothing is
								// decremented.
								if (pageNum > 1 && page == pageNum) {
									page--;
								}
								Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							if (pageNum > 1 && page == pageNum) {
								page--;
							}
						}finally{
							// Running this in finally closes the pull indicator on success, on a
							// server error and on a parse failure alike.
							lv_list.onRefreshComplete();
						}
					}
					@Override
					public void onFailure(String error, String msg) {
						super.onFailure(error, msg);
						dlg.dismiss();
						if (pageNum > 1 && page == pageNum) {
							page--;
						}
						lv_list.onRefreshComplete();
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
					
				})).start();
	}
	
	
	//数据接口
	private void Accessorie_index(int total,int pageNum) {
		showProgressDialog();
		JSONObject jsonInit = new JSONObject();
		try {
			jsonInit.put("total", total);
			jsonInit.put("page", pageNum);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", jsonInit.toString()));
		new HttpsPostThread3(MianFeiBaoYangActivity.this, AppConfig.IntegralAccessorie, params,
				new MyHandler(new LoadDatahandler() {
					@Override
					public void onSuccess(String datas) {
						super.onSuccess(datas);
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(datas);
							Log.d("商城首页的数据", json.toString());
							String error = json.optString("error");
							String errorMsg = json.optString("errorMsg");
							// Also requires data to be non-empty; an empty data field counts as an
							// error and shows errorMsg.
							if (!error.equals("") && error.equals("0") && !json.optString("data").equals("")) {
								
								Gson gson = new Gson();
								List<ShopProductModel> goodlist = gson.fromJson(
										json.optString("data"),
										new TypeToken<List<ShopProductModel>>() {}.getType());
								
								
								// The list is hidden and the grid shown before the result is
								// checked for emptiness.
								lv_list.setVisibility(View.GONE);
								line_isNull.setVisibility(View.GONE);
								gv_product.setVisibility(View.VISIBLE);
								
								if (goodlist != null && goodlist.size() > 0) {
									if (pageNum == 1) {
										goodsAdapter = new GoodsAdapter(MianFeiBaoYangActivity.this, goodlist);
										gv_product.setAdapter(goodsAdapter);
										
									} else {
										goodsAdapter.list.addAll(goodlist);
										goodsAdapter.notifyDataSetChanged();
									}
								}else {
									// An empty first page hides the grid as well, leaving only
									// line_isNull visible.
									if (pageNum == 1) {
										List<ShopProductModel> list2 = new ArrayList<ShopProductModel>();
										goodsAdapter = new GoodsAdapter(MianFeiBaoYangActivity.this, list2);
										gv_product.setAdapter(goodsAdapter);
										//noData
										line_isNull.setVisibility(View.VISIBLE);
										lv_list.setVisibility(View.GONE);
										gv_product.setVisibility(View.GONE);
										
									}else {
										isEnd = true;
										Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								if (pageNum > 1 && page == pageNum) {
									page--;
								}
								Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							if (pageNum > 1 && page == pageNum) {
								page--;
							}
						}finally{
							// Closes the scroll view's indicator, not the list's, because this
							// request is started from the product tab.
							pull_refresh_scrollview.onRefreshComplete();
						}
					}
					@Override
					public void onFailure(String error, String msg) {
						super.onFailure(error, msg);
						dlg.dismiss();
						if (pageNum > 1 && page == pageNum) {
							page--;
						}
						pull_refresh_scrollview.onRefreshComplete();
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
			
		case R.id.tv_t1:
			initTop();
			tv_t1.setTextColor(getResources().getColor(R.color.btn_cheng));
			view_t1.setBackgroundColor(getResources().getColor(R.color.btn_cheng));		

			// Clearing isEnd and page before the request stops a finished state or page count left
			// by the other tab from carrying over.
			isEnd = false;
			page = 1;
			lv_list.setVisibility(View.VISIBLE);
			line_isNull.setVisibility(View.GONE);
			gv_product.setVisibility(View.GONE);
			FreeMaintenance(AppConfig.TOTAL, page);
			break;
			
		case R.id.tv_t2:
			initTop();
			tv_t2.setTextColor(getResources().getColor(R.color.btn_cheng));
			view_t2.setBackgroundColor(getResources().getColor(R.color.btn_cheng));		

			isEnd = false;
			page = 1;
			lv_list.setVisibility(View.GONE);
			line_isNull.setVisibility(View.GONE);
			gv_product.setVisibility(View.VISIBLE);
			Accessorie_index(AppConfig.TOTAL, page);
			break;
			
		default:
			break;
		}
	}

	
	/**
	 * Passed into every MianFeiBYAdapter built on page 1. putExtra("model", ...) requires
	 * MianFeiBYModel to be Serializable or Parcelable, and the fixed ref string goes along with it
	 * unchanged.
	 */
	DuiHuanInterface duiHuanInterface = new DuiHuanInterface() {
		
		@Override
		public void duihuan(MianFeiBYModel model) {
			startActivity(new Intent(getApplicationContext(), MyQuanActivity.class)
			.putExtra("model", model)
			.putExtra("ref","ZYH2016112500011"));
		}
	};
	
}
