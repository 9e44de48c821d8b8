/*
 * Shows a paged list of service shops fetched from the server, with filters for service type and
 * area. When started with a non-empty "source" extra, tapping a shop stores it in static fields of
 * the screen named by source and closes this one; otherwise the tap opens the shop's detail
 * screen. Every list fetch goes through get_branch_list, which posts the current filter fields as
 * one JSON string. Its callback builds a new adapter for page 1 and appends for later pages. The
 * type and region lists are fetched on the first tap of their filter and cached; choosing from
 * either popup resets page to 1 and isEnd to false before fetching again.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.FuWuTypeAdapter;
import com.velrerel.adapter.MenDianAdapter;
import com.velrerel.adapter.SourceAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.ShopModel;
import com.velrerel.model.TypeModel;
import com.velrerel.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MenDianListAcitivity extends BaseActivity{
	/**
	 * line_isNull replaces lv_list on screen when the first page comes back empty; a non-empty
	 * result swaps them back.
	 */
	private LinearLayout line_fuwuType,line_quyu,line_back,line_dw,line_isNull;
	/**
	 * Service-type popup, rebuilt on each call to selectTypePOP.
	 */
	PopupWindow pop;
	private TextView tv_area,tv_fuwu,tv_title;
	private List<TypeModel> fuwuType;
	private ImageView image_left,image_right;
	/**
	 * newType is the type filter sent as "type": the shopType extra, an empty string, or the
	 * selected type ids joined by "|".
	 */
	private String source,shopType,newType;
	private PullToRefreshListView lv_list;
	private MenDianAdapter adapter;
	/**
	 * Number of the last page requested, starting at 1; a failed later-page request steps it back
	 * in onFailure.
	 */
	private int page=1;
	/**
	 * Set when a later page returns no shops, so pull-up stops sending requests until a filter
	 * choice clears it.
	 */
	private boolean isEnd=false;
	/**
	 * Filters sent with every list request; in this class only city_id (from AppConfig.areaModel)
	 * and area_id (region popup) are changed.
	 */
	private String order_by="5",province_id="0",city_id="283",area_id="0",district_id="0";
	/**
	 * True when a non-empty source was passed; picks selection mode on tap and is also handed to
	 * MenDianAdapter.
	 */
	private boolean isShowBtn=false;
	/**
	 * Regions from Get_region_list, kept so later taps on the area filter skip the request.
	 */
	private List<TypeModel> sourceList;
	PopupWindow pop2;
	/**
	 * Copied from AppConfig once in onCreate and reused for every page and filter request.
	 */
	private double lat,lng;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.mendian_list_activity);
		source=getIntent().getStringExtra("source");
		shopType=getIntent().getStringExtra("shopType");
		// A missing or empty source leaves the screen in browse mode.
		if (source!=null && !source.equals("")) {
			isShowBtn=true;
		}
		// Views must exist before the first request, since its callback touches lv_list and
		// line_isNull.
		initView();
		if (shopType!=null && !shopType.equals("")) {
			newType=shopType;
		}else {
			newType="";
		}
		
		// The default city_id of "283" is used only when no area has been chosen in AppConfig.
		if (AppConfig.areaModel!=null) {
			city_id=AppConfig.areaModel.getId();
		}
		lat=AppConfig.latitude;
		lng=AppConfig.lontitude;
		// Loads page 1 with the starting filters.
		get_branch_list(newType, "0", "", lng, lat, AppConfig.TOTAL, page, "", "", order_by, province_id, city_id, area_id, district_id);
		
	}
	private void initView() {
		tv_fuwu=(TextView)findViewById(R.id.tv_fuwu);
		tv_area=(TextView)findViewById(R.id.tv_area);
		line_quyu=(LinearLayout)findViewById(R.id.line_quyu);
		line_quyu.setOnClickListener(this);
		line_fuwuType=(LinearLayout)findViewById(R.id.line_fuwuType);
		line_fuwuType.setOnClickListener(this);
		image_left=(ImageView)findViewById(R.id.image_left);
		image_right=(ImageView)findViewById(R.id.image_right);
		line_dw=(LinearLayout)findViewById(R.id.line_dw);
		line_dw.setOnClickListener(this);
		line_back=(LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("服务门店");
		line_isNull=(LinearLayout)findViewById(R.id.line_isNull);
		lv_list=(PullToRefreshListView)findViewById(R.id.lv_list);
		//设置 上拉加载更多
				lv_list.setMode(Mode.PULL_FROM_END);
				// 设置ListView更新监听器
				lv_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 更新时间戳
						String update = DateUtils.formatDateTime(
								getApplicationContext(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(update);
						if (!isEnd) {
							// While no page has loaded yet (adapter still null), a pull retries
							// page 1; otherwise it asks for the next one, e.g. page 2 becomes 3.
							page = adapter==null ? 1 : page+1;
							get_branch_list(newType, "0", "", lng, lat, AppConfig.TOTAL, page, "", "", order_by, province_id, city_id, area_id, district_id);
						}else {
							// With no more data, the pull indicator is still completed, 500 ms
							// later, and the user is told.
							lv_list.postDelayed(new Runnable() {
								@Override
								public void run() {
									lv_list.onRefreshComplete();
									Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
								}
							},500);
						}

					}
				});
				
				
				lv_list.setOnItemClickListener(new OnItemClickListener() {



					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Positions are offset by one header row in the pull-to-refresh list, so
						// position 1 maps to the first shop.
						ShopModel shopModel=adapter.list.get(arg2-1);
						if (isShowBtn) {
							// Each known source gets the chosen shop and its resume flag set; an
							// unmatched source only closes this screen.
							if (source.equals("ProuductConfirmOrderActivity")) {
								ProuductConfirmOrderActivity.shopModel=shopModel;
								ProuductConfirmOrderActivity.isOnResume=true;
								
							}else if (source.equals("SelectSHActivity")) {
								SelectSHActivity.isOnResumeShop=true;
								SelectSHActivity.shopModel=shopModel;
							}else if (source.equals("GenHuanDianPingActivity")) {
								GenHuanDianPingActivity.isOnResumeShop=true;
								GenHuanDianPingActivity.shopModel=shopModel;
							}else if (source.equals("WeiXiuJianCeActivity")) {
								WeiXiuJianCeActivity.isOnResumeShop=true;
								WeiXiuJianCeActivity.shopModel=shopModel;
							}else if (source.equals("MianFeiBaoYangConfirmActivity")) {
								MianFeiBaoYangConfirmActivity.isOnResume=true;
								MianFeiBaoYangConfirmActivity.shopModel=shopModel;
							}
							finish();
						}else {
							// In browse mode the shop's branch_id is passed as the "id" extra.
							startActivity(new Intent(getApplicationContext(), MenDianDetailActivity.class).putExtra("id", shopModel.getBranch_id()));
						}
					}

					
				});
		
	}
	private void get_branch_list(String type,String model_id,String distance,double lng,double lat,int total,int page,String keyword,
			String ytime, String order_by,String province_id, String city_id, String area_id,String district_id) {
		// The dialog is dismissed in both callbacks through dlg.
		showProgressDialog();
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
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		// All parameters travel as one JSON string in the form field "data".
		paramsList.add(new BasicNameValuePair("data", json.toString()));
		HttpsPostThread3 post=new HttpsPostThread3(this, AppConfig.get_branch_list, paramsList, new MyHandler(new LoadDatahandler(){

			@Override
			public void onSuccess(String date) {
				super.onSuccess(date);
				dlg.dismiss();
				try {
					JSONObject json=new JSONObject(date);
					String error=json.optString("error");
					String errorMsg=json.optString("errorMsg");
					// Only an "error" of "0" counts as success; anything else, including a missing
					// field, shows errorMsg.
					if (!error.equals("") && error.equals("0")) {
						// With no "data" key the list is left as it was; only the pull indicator
						// is completed.
						if (json.has("data")) {
							lv_list.setVisibility(View.VISIBLE);
							line_isNull.setVisibility(View.GONE);
							Gson gson=new Gson();
							List<ShopModel> data=gson.fromJson(json.getString("data"), new TypeToken<List<ShopModel>>(){}.getType());
							if (data!=null && data.size()>0) {
								// Here page is the method parameter, i.e. the page this request
								// asked for, not the field, which may have moved since.
								if (page==1) {
									adapter=new MenDianAdapter(getApplicationContext(), data,isShowBtn);
									lv_list.setAdapter(adapter);
								}else {
									adapter.list.addAll(data);
									adapter.notifyDataSetChanged();
								}
							}else {
								// An empty first page installs an empty adapter and shows the
								// empty view; an empty later page marks the end of data instead.
								if (page==1) {
									List<ShopModel> data2=new ArrayList<ShopModel>();
									adapter=new MenDianAdapter(getApplicationContext(), data2,isShowBtn);
									lv_list.setAdapter(adapter);
									line_isNull.setVisibility(View.VISIBLE);
									lv_list.setVisibility(View.GONE);
								}else {
									isEnd=true;
									Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
								}
								
							}
						}
					}else {
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Completing the refresh in finally stops the pull indicator on every success
					// path, including unparsable replies.
					lv_list.onRefreshComplete();
				}
					
			}
			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				dlg.dismiss();
				lv_list.onRefreshComplete();
				// The field is rolled back only if it still equals the failed page: page 3 fails,
				// field goes 3 to 2, so the next pull asks for 3 again. If a filter has since
				// reset the field to 1, it is left alone.
				if (page>1 && MenDianListAcitivity.this.page==page) {
					MenDianListAcitivity.this.page--;
				}
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		}));
		post.start();
	}
	private void Branch_type_list() {
		// The type list request carries no parameters.
		showProgressDialog();
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		HttpsPostThread3 post=new HttpsPostThread3(this, AppConfig.Branch_type_list, params, new MyHandler(new LoadDatahandler(){

			@Override
			public void onSuccess(String date) {
				super.onSuccess(date);
				dlg.dismiss();
				try {
					JSONObject json=new JSONObject(date);
					String error=json.optString("error");
					String errorMsg=json.optString("errorMsg");
					if (!error.equals("") && error.equals("0")) {
						if (json.has("data")) {
							Gson gson=new Gson();
							// The parsed types are cached, so later taps on the type filter build
							// the popup without a request.
							fuwuType=gson.fromJson(json.getString("data"), new TypeToken<List<TypeModel>>(){}.getType());
							if (fuwuType!=null && fuwuType.size()>0) {
								
									// The popup is built and shown only when at least one type
									// came back.
									selectTypePOP(fuwuType);
									pop.showAsDropDown(line_fuwuType);
								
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
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		}));
		post.start();
	}
	// 获取区域列表并弹出选择框
		private void Get_region_list(String id) {
			showProgressDialog();
			JSONObject json=new JSONObject();
			try {
				// The id is the current city's id from AppConfig.areaModel; type is sent as 3.
				json.put("id", id);
				json.put("type", 3);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("data", json.toString()));
			HttpsPostThread3 post = new HttpsPostThread3(this, AppConfig.Get_region_list, paramsList, new MyHandler(new LoadDatahandler() {

			@Override
			public void onSuccess(String date) {
				super.onSuccess(date);
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(date);
					String error = json.optString("error");
					String errorMsg = json.optString("errorMsg");
					if (!error.equals("") && error.equals("0")) {
						if (json.has("data")) {
							Gson gson = new Gson();
							// "data" is itself an object, and its "regions" array becomes the
							// cached region list.
							JSONObject json2 = new JSONObject(json.optString("data"));
							if (json2.has("regions")) {
								sourceList = gson.fromJson(json2.optString("regions"), new TypeToken<List<TypeModel>>() {
								}.getType());
								if (sourceList!=null && sourceList.size()>0) {
									selectPOP(sourceList);
									pop2.showAsDropDown(line_quyu);
								}
								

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
			// 出错时候调用
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}

		}));
		post.start();
		}
		/*
		 * 选择区域弹出框
		 */
		public void selectPOP(final List<TypeModel> sourceList) {
			// A fresh popup and adapter are built on each call, and pop2 is replaced.
			View pop2el = LayoutInflater.from(this).inflate(R.layout.pop_source, null);
			ListView lv = (ListView) pop2el.findViewById(R.id.lt_menu);
			View view_yinying = pop2el.findViewById(R.id.view_yinying);
			SourceAdapter adapter = new SourceAdapter(this, sourceList);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					pop2.dismiss();
					tv_area.setText(sourceList.get(position).getName());
					// A chosen region sets area_id and restarts paging from page 1 with the
					// end-of-data flag cleared.
					area_id=sourceList.get(position).getId();
					page=1;
					isEnd=false;
					get_branch_list(newType, "0", "", lng, lat, AppConfig.TOTAL, page, "", "", order_by, province_id, city_id, area_id, district_id);

				}
			});
			// view_yinying is the part of the full-screen popup outside the list; tapping it just
			// closes the popup.
			view_yinying.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pop2.dismiss();
				}
			});
			pop2 = new PopupWindow(pop2el, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// 设置弹出窗体可点击
			pop2.setFocusable(true);
			pop2.setOutsideTouchable(true);
			// A background drawable is set alongside outside-touchable so that touches outside the
			// content close the window.
			pop2.setBackgroundDrawable(new BitmapDrawable());
			pop2.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Closing the popup in any way puts the xxjt image back on image_left.
					image_left.setImageDrawable(getResources().getDrawable(R.drawable.xxjt));
				}
			});

		}
		public void selectTypePOP(List<TypeModel> data) {
			View view = LayoutInflater.from(this).inflate(R.layout.shaixuan_fuwutype, null);
			MyGridView gv_type=(MyGridView)view.findViewById(R.id.gv_type);
			// The adapter keeps the types in list and a matching selectList of booleans, read by
			// index when querying.
			final FuWuTypeAdapter adapter=new FuWuTypeAdapter(this, data);
			gv_type.setAdapter(adapter);

			TextView tv_reset=(TextView)view.findViewById(R.id.tv_reset);
			tv_reset.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reset clears the ticks only; no request is sent until the query button is
					// pressed.
					adapter.unSelect();
					adapter.notifyDataSetChanged();
					
				}
			});
			TextView tv_chaxun=(TextView)view.findViewById(R.id.tv_chaxun);
			tv_chaxun.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pop.dismiss();
				
					// Querying restarts paging and clears the end-of-data flag before the new
					// request.
					page=1;
					isEnd=false;
					if (adapter!=null) {
						// 选中的类型 id 以 "|" 连接
						newType="";
						// Selected ids are joined in list order, e.g. ids 2 and 5 ticked give
						// "2|5"; none ticked gives "", which is sent as is.
						for (int i = 0; i < adapter.list.size(); i++) {
							boolean isS=adapter.selectList.get(i);
							if (isS) {
								if (newType.equals("")) {
									newType=newType+adapter.list.get(i).getId();
								}else {
									newType=newType+"|"+adapter.list.get(i).getId();
								}
								
							}
						}
					}
					get_branch_list(newType, "0", "", lng, lat, AppConfig.TOTAL, page, "", "", order_by, province_id, city_id, area_id, district_id);

				}
			});
			
			View view_yinying=view.findViewById(R.id.view_yinying);
			view_yinying.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pop.dismiss();
				}
			});

			pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// 设置弹出窗体可点击
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
		}
	@Override
	public void onClick(View v) {
		// The base class handles the click first; the cases below add this screen's own actions.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.line_quyu:
			// Cached regions are reused; with none cached and no AppConfig.areaModel set, the tap
			// does nothing.
			if (sourceList!=null) {
				selectPOP(sourceList);
				pop2.showAsDropDown(line_quyu);
				
			}else {
				if (AppConfig.areaModel!=null) {
					Get_region_list(AppConfig.areaModel.getId());
				}
			}
			break;
		case R.id.line_fuwuType:
			// Cached types are reused; otherwise Branch_type_list fetches them and shows the popup
			// on success.
			if (fuwuType!=null) {
				selectTypePOP(fuwuType);
				pop.showAsDropDown(line_fuwuType);
			}else {
				Branch_type_list();
			}
			
			break;
		default:
			break;
		}
	}
}
