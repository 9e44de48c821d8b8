/*
 * Shows a paged list of products that the user can filter by category and brand and reorder
 * through drop-down popups. onCreate takes an optional category from the launching intent and
 * requests page 1. Pulling up at the end of the list asks for the next page, which is appended to
 * the adapter. Choosing a menu entry resets the page and end flag and loads page 1 again with the
 * new filters. Brand and category menus come from the product-list response, and the category list
 * can also be fetched separately; rollbackPage undoes a page advance when a request fails.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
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
import com.velrerel.adapter.ProFenLeiAdapter;
import com.velrerel.adapter.ShopProductAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.FenLeiModel;
import com.velrerel.model.ProductTypeModel;
import com.velrerel.model.ShopProductModel;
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

public class ProductListActivity extends BaseActivity{

	/**
	 * Category passed in through the intent extra "proType"; when present, its id becomes the
	 * starting category_id and its name fills the type label.
	 */
	private ProductTypeModel proType;
	
	/**
	 * line_isNull replaces the list when the first page comes back empty.
	 */
	private LinearLayout line_back,line_type,line_brand,line_msg,line_isNull;
	
	/**
	 * Sort options are created on the first tap of line_msg and reused after that.
	 */
	private List<ProductTypeModel> paixulist;
	
	private PullToRefreshListView lv_list;
	private ShopProductAdapter productAdapter;
	private List<ShopProductModel> productList;
	/**
	 * One-based number of the last page requested. It is raised before a load-more request and
	 * lowered again by rollbackPage if that request fails.
	 */
	private int page= 1;
	/**
	 * Set when a page after the first returns no items, which stops further load-more requests
	 * until a menu selection resets it.
	 */
	private boolean isEnd=false;
	/**
	 * Sent to the server unchanged; the sort menu replaces it with the chosen entry's id, "3" or
	 * "4".
	 */
	private String order_by="1";
	
	private TextView tv_title,tv_type,tv_brand;
	private ImageView image_type,image_brand;
	
	
	/**
	 * Filter ids sent with every request. model_id and is_good stay empty strings in this class.
	 */
	String brand_id;
	String category_id;
	String model_id;
	String is_good;
	
	/**
	 * Filled from "cate" in the product-list response, or from the first group's categories in the
	 * separate category request.
	 */
	List<ProductTypeModel> fenleiList;
	/**
	 * Filled only from "brand" in the product-list response, so the brand button does nothing
	 * until a list request has succeeded.
	 */
	private List<ProductTypeModel> brandList;
	
	/**
	 * The select methods build a new popup on each call, so these always hold the most recently
	 * opened window.
	 */
	PopupWindow pop , brandPop;
	
	PopupWindow paiXuPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productlist_activity);
		
		
		//获取车品类选择数据
		proType= (ProductTypeModel) getIntent().getSerializableExtra("proType");
		
		
		// The filters start as empty strings rather than null so every key is written into the
		// request JSON, because JSONObject.put with a null value removes the key.
		brand_id="";
		category_id="";
		model_id="";
		is_good="";
		initView();
		
		
		//初始化搜索分类
		if(proType!=null){
			category_id=proType.getId();
			tv_type.setText(proType.getName());
		}
		
		accessorie_list(brand_id, category_id, model_id, is_good, AppConfig.TOTAL, page, order_by);
		
	}

	private void initView() {
		
		line_isNull= (LinearLayout) findViewById(R.id.line_isNull);
		line_msg= (LinearLayout) findViewById(R.id.line_msg);
		line_msg.setOnClickListener(this);
		line_msg.setVisibility(View.VISIBLE);
		line_back= (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		line_type= (LinearLayout) findViewById(R.id.line_type);
		line_type.setOnClickListener(this);
		line_brand= (LinearLayout) findViewById(R.id.line_brand);
		line_brand.setOnClickListener(this);
		
		tv_title= (TextView) findViewById(R.id.tv_title);
		tv_title.setText("商品列表");
		
		tv_type= (TextView) findViewById(R.id.tv_type);
		tv_brand= (TextView) findViewById(R.id.tv_brand);
		
		image_type= (ImageView) findViewById(R.id.image_type);
		image_brand= (ImageView) findViewById(R.id.image_brand);
		
		lv_list= (PullToRefreshListView) findViewById(R.id.lv_list);
		// Only pulling at the bottom is enabled, so the gesture means "load more" and there is no
		// pull-down refresh.
		lv_list.setMode(Mode.PULL_FROM_END);
		lv_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label);
				
				if(!isEnd){
				   // If no adapter exists yet because no request has succeeded, page 1 is tried
				   // again instead of moving ahead. For example, with page 1 shown, page becomes
				   // 2.
				   page = productAdapter==null ? 1 : page+1;
				   accessorie_list(brand_id, category_id, model_id, is_good, AppConfig.TOTAL, page, order_by);
				}else{
					// With no more data, the loading indicator is still closed after 500 ms and a
					// "no more data" toast is shown, so the list does not stay in its refreshing
					// state.
					lv_list.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							lv_list.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
				
			}
		});
		
		lv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// PullToRefreshListView adds a header row to its inner ListView, so positions are
				// one higher than adapter indexes.
				startActivity(new Intent(getApplicationContext(), ProductDetailActivity.class).putExtra("id", productAdapter.list.get(position-1).getId()));
				
			}
		});
		
	}
	
	//车品商品列表信息
	private void accessorie_list(String brand_id,String category_id,String model_id,String is_good,int total,int page,String order_by){
		
		// The parameters shadow the fields, so inside the callbacks `page` is the page this call
		// requested, not the current field value.
		showProgressDialog();

		 // The filters, page size and page number are sent as one JSON string in the form field
		 // "data".
		 JSONObject object = new JSONObject();

		 try {
			 object.put("city_id",AppConfig.city_id);
			 object.put("brand_id", brand_id);
			 object.put("category_id",category_id);
			 object.put("model_id",model_id);
			 object.put("is_good",is_good);
			 object.put("total",total);
			 object.put("page", page);
			 object.put("order_by", order_by);
		 } catch (JSONException e1) {
			 e1.printStackTrace();
		 }
		
		 List<NameValuePair> list = new ArrayList<NameValuePair>();

		 list.add(new BasicNameValuePair("data", object.toString()));
		
		 // The progress dialog opened above is closed in both onSuccess and onFailure.
		 new HttpsPostThread3(this,AppConfig.accessorie_list,list,new MyHandler(new LoadDatahandler(){
			
			 @Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				dlg.dismiss();

				try {
					JSONObject object = new JSONObject(result);
					Log.d("拉到的数据", object.toString());

					String errorCode = object.optString("error");
					String total = object.optString("total");
					String errorMsg = object.optString("errorMsg");

					// Only an "error" value of "0" counts as success; any other code rolls back
					// the page and shows errorMsg.
					if (!errorCode.equals("") && errorCode.equals("0")) {
							Gson gson = new Gson();
							JSONObject data = new JSONObject(object.optString("data"));
							
							// Brand and category lists are replaced on every successful response,
							// so the menus follow the latest result.
							brandList = gson.fromJson(data.optString("brand"), new TypeToken<List<ProductTypeModel>>() {}.getType());
							fenleiList = gson.fromJson(data.optString("cate"), new TypeToken<List<ProductTypeModel>>() {}.getType());

							productList= gson.fromJson(data.optString("accessorie"), new TypeToken<List<ShopProductModel>>() {}.getType());
							
							Log.d("APP", (productList!=null?productList.size():0)+"");

							line_isNull.setVisibility(View.GONE);
							lv_list.setVisibility(View.VISIBLE);
							if(productList!=null&&productList.size()>0){
								// A first page replaces the adapter with a new one, while later
								// pages are added to the existing adapter's list in place.
								if (page==1) {
									productAdapter= new ShopProductAdapter(ProductListActivity.this, productList);
									lv_list.setAdapter(productAdapter);
								}else{
									productAdapter.list.addAll(productList);
									productAdapter.notifyDataSetChanged();
								}
								
							}else{
								// An empty first page installs an empty adapter and shows the
								// empty view. An empty later page only sets isEnd.
								if (page==1) {
									productList= new ArrayList<ShopProductModel>();
									productAdapter= new ShopProductAdapter(ProductListActivity.this, productList);
									lv_list.setAdapter(productAdapter);
									line_isNull.setVisibility(View.VISIBLE);
									lv_list.setVisibility(View.GONE);
								}else{
									isEnd=true;
									Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
								}
								
							}
							
					} else {
						rollbackPage(page);
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					rollbackPage(page);
					Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
				}finally{
					// Closing the refresh in finally stops the indicator whether the response
					// parsed or not.
					lv_list.onRefreshComplete();
				}

			}

			@Override
			public void onFailure(String errorCode, String errorMsg) {
				super.onFailure(errorCode, errorMsg);
				dlg.dismiss();
				lv_list.onRefreshComplete();
				rollbackPage(page);
				Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
			}
			 
		 })).start();
		
	}
	
	
	
	/**
	 * Lowers the page only when the failed request was past page 1 and no other action has changed
	 * page since. For example, if page advanced to 3 and that request fails, page becomes 2. If a
	 * menu selection has already reset page to 1, a late failure for page 3 leaves it at 1.
	 */
	private void rollbackPage(int requested){
		if (requested>1 && page==requested) {
			page--;
		}
	}
	
	//配件 商品分类
	private void accessorie_category_list(){
		
		// Sends no parameters. On success it uses only the first group's categories, stores them
		// in fenleiList, and opens the category popup below line_type; an empty result opens
		// nothing.
		showProgressDialog();
		
		 List<NameValuePair> list = new ArrayList<NameValuePair>();

		 new HttpsPostThread3(this,AppConfig.accessorie_category_list,list,new MyHandler(new LoadDatahandler(){
			
			 @Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				dlg.dismiss();

				try {
					JSONObject object = new JSONObject(result);
					Log.d("商城分类数据", object.toString());

					String errorCode = object.optString("error");
					String errorMsg = object.optString("errorMsg");

					// Besides error "0", a non-empty "data" string is required before it is
					// parsed.
					if (!errorCode.equals("") && errorCode.equals("0") && !object.optString("data").equals("")) {
							Gson gson = new Gson();
							List<FenLeiModel> fenLeiList = gson.fromJson(object.getString("data"), new TypeToken<List<FenLeiModel>>() {}.getType());
							if (fenLeiList!=null&&fenLeiList.size()>0) {
								if (fenLeiList.get(0)!=null&&fenLeiList.get(0).getCategorys()!=null&&fenLeiList.get(0).getCategorys().size()>0) {
									
									fenleiList=fenLeiList.get(0).getCategorys();
									selectPOP(fenleiList);
									pop.showAsDropDown(line_type);
									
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
			public void onFailure(String errorCode, String errorMsg) {
				super.onFailure(errorCode, errorMsg);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
			}
			 
		 })).start();
		
	}
	
	

	/**
	 * Builds the category popup from sourceList. A selection sets category_id, clears the brand
	 * filter and its label, and reloads page 1 with isEnd cleared.
	 */
	public void selectPOP(final List<ProductTypeModel> sourceList) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.order_source, null);

		final ListView l = (ListView) view.findViewById(R.id.lt_menu);
		View view_yinying = view.findViewById(R.id.view_yinying);

		l.setAdapter(new ProFenLeiAdapter(this,sourceList));

		l.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				pop.dismiss();

				String select_name = sourceList.get(position).getName();
				
				tv_type.setText(select_name);
				category_id=sourceList.get(position).getId();
				// Clearing the brand means the next request filters by the new category alone.
				brand_id="";
				tv_brand.setText("品牌");
				
				page=1;
				isEnd=false;
				accessorie_list(brand_id, category_id, model_id, is_good, AppConfig.TOTAL, page, order_by);

				
			}
		});

		// A tap on the shaded area outside the menu closes the popup.
		view_yinying.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pop.dismiss();

			}
		});

		// The popup covers the full screen. A non-null background drawable lets outside touches
		// and Back close it on older platform versions.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.FILL_PARENT);

		pop.setFocusable(true);// 获得焦点

		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置消失监听器
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}
	
	

	//品牌
	
	public void selectBrand(final List<ProductTypeModel> sourceList) {
		
		// Works like selectPOP for brands, but keeps the current category and only replaces
		// brand_id and its label.
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.order_source, null);

		final ListView l = (ListView) view.findViewById(R.id.lt_menu);
		
		View view_yinying = view.findViewById(R.id.view_yinying);

		l.setAdapter(new ProFenLeiAdapter(this,sourceList));

		l.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				brandPop.dismiss();

				String select_name = sourceList.get(position).getName();

				tv_brand.setText(select_name);
				
				brand_id=sourceList.get(position).getId();
			
				page=1;
				isEnd=false;
				accessorie_list(brand_id, category_id, model_id, is_good, AppConfig.TOTAL, page, order_by);

			}
		});

		view_yinying.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				brandPop.dismiss();

			}
		});

		brandPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.FILL_PARENT);

		brandPop.setFocusable(true);// 获得焦点

		brandPop.setOutsideTouchable(true);
		brandPop.setBackgroundDrawable(new BitmapDrawable());
		// 设置消失监听器
		brandPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}


	//排序
	
	public void selectPaiXu(final List<ProductTypeModel> sourceList) {
		
		// Works like the other menus, but it only changes order_by and leaves every label as it
		// is.
		LayoutInflater inflater = LayoutInflater.from(this);
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.order_source, null);

		final ListView l = (ListView) view.findViewById(R.id.lt_menu);
		
		View view_yinying = view.findViewById(R.id.view_yinying);

		l.setAdapter(new ProFenLeiAdapter(this,sourceList));

		l.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				paiXuPop.dismiss();
				
				order_by=sourceList.get(position).getId();
			
				page=1;
				isEnd=false;
				accessorie_list(brand_id, category_id, model_id, is_good, AppConfig.TOTAL, page, order_by);

			}
		});

		view_yinying.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				paiXuPop.dismiss();

			}
		});

		paiXuPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.FILL_PARENT);

		paiXuPop.setFocusable(true);// 获得焦点

		paiXuPop.setOutsideTouchable(true);
		paiXuPop.setBackgroundDrawable(new BitmapDrawable());
		// 设置消失监听器
		paiXuPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
			
		case R.id.line_msg:
			// The sort list is built once with the price and rating entries; both branches then
			// build and show the popup.
			if (paixulist==null) {
				paixulist= new ArrayList<ProductTypeModel>();
				ProductTypeModel m= new ProductTypeModel();
				m.setId("3");
				m.setName("按价格");
				
				ProductTypeModel m1= new ProductTypeModel();
				m1.setId("4");
				m1.setName("按评价");
				
				paixulist.add(m);
				paixulist.add(m1);
				
				selectPaiXu(paixulist);
				paiXuPop.showAsDropDown(line_msg);
			}else{
				selectPaiXu(paixulist);
				paiXuPop.showAsDropDown(line_msg);
			}
			break;
			
		case R.id.line_type:
			
			// The categories are fetched the first time; after that the stored list is shown
			// without a request.
			if (fenleiList==null) {
				accessorie_category_list();

			}else{
				selectPOP(fenleiList);
				pop.showAsDropDown(line_type);
			}
			break;
			
		case R.id.line_brand:
			// The tap is ignored until a product-list response has supplied brands.
			if (brandList!=null) {
				selectBrand(brandList);
				brandPop.showAsDropDown(line_brand);
			}
			break;
		default:
			break;
		}
		
		
	}

}
