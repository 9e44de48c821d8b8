/*
 * Shows the shop home screen: a banner carousel sized from the screen width, a grid of product
 * categories and a grid of goods, all filled from one POST request. onResume calls
 * Accessorie_index each time; its success handler parses the reply into homeModel and calls
 * setData, which builds the adapters and, through topBanner, banner and geturls, the pager, dot
 * bar and auto-advance runnable. index and mPagerAction are shared between the page listener and
 * that runnable, and onDestroy removes the pending runnable. Header buttons open search or fixed
 * category lists, and the back key needs two presses within two seconds to exit.
 */
package com.velrerel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.velrerel.activity.ProductDetailActivity;
import com.velrerel.activity.ProductListActivity;
import com.velrerel.activity.ShopSearchActivity;
import com.velrerel.adapter.GoodsAdapter;
import com.velrerel.adapter.ProductTypeAdapter;
import com.velrerel.adapter.TestPagerAdp;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.BannerModel;
import com.velrerel.model.ProductTypeModel;
import com.velrerel.model.ShopHomeModel;
import com.velrerel.view.ChildViewPager;
import com.velrerel.view.MyGridView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopHomeActivity extends BaseActivity {
	private MyGridView gv_menu;
	private MyGridView gv_product;
	private ChildViewPager mBannerPager;
	private ViewGroup imgGroup;
	private RelativeLayout rel_banner;
	private LinearLayout line_back, line_ss, line_chesh;
	private TextView tv_title;
	private String[] urls;
	private TestPagerAdp testPagerAdp;
	private ImageView[] imgPoints; // 焦点圆点
	/**
	 * Current pager position; the auto-advance runnable increments it and onPageSelected
	 * overwrites it, so after a manual swipe the next automatic step continues from where the user
	 * stopped.
	 */
	private int index = 0;
	/**
	 * Self-reposting auto-advance task, kept in a field so a reload and onDestroy can remove the
	 * pending copy from the pager's queue.
	 */
	private Runnable mPagerAction;
	private ProductTypeAdapter productTypeAdapter;
	private List<ProductTypeModel> categoryList;
	private GoodsAdapter goodsAdapter;
	private int width = 0;

	/**
	 * Last parsed reply of the home request; it is replaced on each successful load, and setData
	 * reads it right after.
	 */
	ShopHomeModel homeModel;
	private LinearLayout line_rensh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_home_activity);
		// Read before initView because the banner height is derived from it.
		width = getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕宽度
		initView();
	}

	public void onResume() {
		super.onResume();
		// Runs in onResume rather than onCreate, so the page is fetched and rebuilt each time the
		// screen comes back to the front.
		Accessorie_index();
	};

	@Override
	protected void onDestroy() {
		// The runnable reposts itself every 5000 ms on the pager, so it is removed here to stop it
		// once the activity is destroyed.
		if (mPagerAction != null) {
			mBannerPager.removeCallbacks(mPagerAction);
		}
		super.onDestroy();
	}

	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setVisibility(View.GONE);
		line_ss = (LinearLayout) findViewById(R.id.line_ss);
		line_ss.setVisibility(View.VISIBLE);
		line_ss.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("商城");
		mBannerPager = (ChildViewPager) findViewById(R.id.recom_viewpager);
		imgGroup = (ViewGroup) findViewById(R.id.point_bar);
		rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
		// Banner height is 40% of the screen width, truncated to int; a width of 1080 px gives 432
		// px.
		int a = (int) (width * 0.4);
		ViewGroup.LayoutParams ivParams = rel_banner.getLayoutParams();
		ivParams.height = a;
		rel_banner.setLayoutParams(ivParams);
		gv_menu = (MyGridView) findViewById(R.id.gv_menu);
		gv_menu.setOnItemClickListener(menuClick);
		gv_product = (MyGridView) findViewById(R.id.gv_product);
		gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The clicked position indexes goodsAdapter.list, so the detail screen gets the id
				// of the item at that position.
				startActivity(new Intent(getApplicationContext(), ProductDetailActivity.class).putExtra("id", goodsAdapter.list.get(arg2).getId()));
			}

		});
		gv_menu.setFocusable(false);
		gv_product.setFocusable(false);
		line_chesh = (LinearLayout) findViewById(R.id.line_chesh);
		line_rensh = (LinearLayout) findViewById(R.id.line_rensh);
		line_chesh.setOnClickListener(this);
		line_rensh.setOnClickListener(this);
	}

	private void setData() {
		// A missing banner list leaves the previous carousel in place; a missing category list
		// becomes an empty list so the category grid still gets an adapter.
		if (homeModel.getBanner() != null) {
			topBanner(homeModel.getBanner());
		}
		if (homeModel.getCategory() != null) {
			categoryList = (homeModel.getCategory());
		}else {
			categoryList = new ArrayList<ProductTypeModel>();
		}

		productTypeAdapter = new ProductTypeAdapter(this, categoryList, true);
		gv_menu.setAdapter(productTypeAdapter);
		// Without accessorie data the goods grid keeps whatever adapter it had before.
		if (homeModel.getAccessorie() != null) {
			goodsAdapter = new GoodsAdapter(this, homeModel.getAccessorie());
			gv_product.setAdapter(goodsAdapter);
		}
	}

	private void topBanner(List<BannerModel> urlss) {
		// Copies only each banner's image into urls; urls.length then sets the number of dots and
		// the starting page.
		urls = new String[urlss.size()];
		for (int i = 0; i < urlss.size(); i++) {
			urls[i] = urlss.get(i).getImage();
		}
		banner();
	}

	// 顶部banner
	private void banner() {
		// Order matters: geturls registers the listener that reads imgPoints, so imgPoints is
		// allocated and filled by initPointBar before setCurrentItem reports a page selection.
		geturls();
		imgPoints = new ImageView[urls.length];
		initPointBar(urls.length);
		// Starts at urls.length * 100; with 3 banners that is position 300, which the listener
		// maps to dot 300 % 3 = 0.
		mBannerPager.setCurrentItem(urls.length * 100);
		// 停止上一次的自动轮播，避免重复叠加
		if (mPagerAction != null) {
			mBannerPager.removeCallbacks(mPagerAction);
		}
		// Each run advances one page and reposts itself, giving a steady 5000 ms cycle until it is
		// removed.
		mPagerAction = new Runnable() {
			public void run() {
				index++;
				mBannerPager.setCurrentItem(index);
				mBannerPager.postDelayed(mPagerAction, 5000);
			};
		};
		mBannerPager.postDelayed(mPagerAction, 5000);
	}

	private void geturls() {
		// A new adapter and a new listener are attached on every call, so each reload rebuilds the
		// pager from the current urls.
		testPagerAdp = new TestPagerAdp(ShopHomeActivity.this, urls);
		mBannerPager.setAdapter(testPagerAdp);
		mBannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				index = position;
				// Maps the raw pager position to a dot by modulo; position 301 with 3 dots selects
				// dot 1, and only that dot gets point_red.
				final int pageNum = position % imgPoints.length;
				for (int i = 0; i < imgPoints.length; i++) {
					if (i == pageNum) {
						imgPoints[i].setImageResource(R.drawable.point_red);
					} else {
						imgPoints[i].setImageResource(R.drawable.point);
					}
				}
				// The touch listener is replaced on each selection so it captures the current
				// pageNum; it only logs that value.
				mBannerPager.setOnSingleTouchListener(new com.velrerel.view.ChildViewPager.OnSingleTouchListener() {

					@Override
					public void onSingleTouch() {
						Log.d("123", pageNum+"TTTTT");
					}
				});
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 创建焦点图片
	private void initPointBar(int len) {
		// Clears dots from a previous load so repeated refreshes do not pile up extra indicators.
		imgGroup.removeAllViews();
		for (int i = 0; i < len; i++) {
			imgPoints[i] = new ImageView(ShopHomeActivity.this);
			ViewGroup.LayoutParams pointParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imgPoints[i].setLayoutParams(pointParams);
			imgPoints[i].setPadding(10, 0, 0, 0);
			// The first dot starts highlighted, matching a starting position whose modulo is 0.
			if (i == 0) {
				imgPoints[i].setImageResource(R.drawable.point_red);
			} else {
				imgPoints[i].setImageResource(R.drawable.point);
			}
			imgGroup.addView(imgPoints[i]);
		}
	}

	AdapterView.OnItemClickListener menuClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The grid position indexes productTypeAdapter.list, and the whole model is passed as
			// the proType extra to the list screen.
			ProductTypeModel model = productTypeAdapter.list.get(arg2);
			Integer.parseInt(model.getId());
			Intent intent = new Intent(getApplicationContext(), ProductListActivity.class);
			intent.putExtra("proType", model);
			startActivity(intent);
		}
	};


	private void Accessorie_index() {
		showProgressDialog();
		// The body is a single form field named data holding a JSON object; with no selected area
		// it is sent as an empty object without city_id.
		JSONObject jsonObject = new JSONObject();
		try {
			if (AppConfig.areaModel != null) {
				jsonObject.put("city_id", AppConfig.areaModel.getId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("data", jsonObject.toString()));
		new HttpsPostThread3(this, AppConfig.Accessorie_index, parms,
				new MyHandler(new LoadDatahandler() {
					public void onSuccess(String content) {
						super.onSuccess(content);
						dlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(content);
							Log.d("商城首页的数据", jsonObject.toString());
							String error = jsonObject.optString("error");
							String errorMsg = jsonObject.optString("errorMsg");
							String dataString = jsonObject.optString("data");
							// Only an error code of exactly "0" together with a non-empty data
							// string counts as success; any other reply shows errorMsg as the
							// toast text.
							if (!error.equals("") && error.equals("0") && !dataString.equals("")) {
								Gson gson = new Gson();
								// setData runs only when Gson produced a non-null model.
								homeModel = gson.fromJson(dataString,ShopHomeModel.class);
								if (homeModel != null) {
									 setData();
								}
							}else {
								Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not valid JSON lands here and shows a generic
							// load-failure toast.
							Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
						}
					}
					public void onFailure(String statusCode, String content) {
						super.onFailure(statusCode, content);
						// dlg is dismissed on the failure path too, and the failure content
						// becomes the toast text.
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
					}

				})).start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_ss:
			startActivity(new Intent(this, ShopSearchActivity.class));
			break;
		case R.id.line_chesh:
			// These header buttons open the product list with a hard-coded category: id "1" for
			// line_chesh and "103" for line_rensh.
			ProductTypeModel model = new ProductTypeModel();
			model.setId("1");
			model.setName("车生活");
			Intent intent = new Intent(getApplicationContext(), ProductListActivity.class);
			intent.putExtra("proType", model);
			startActivity(intent);
			break;
		case R.id.line_rensh:
			ProductTypeModel model1 = new ProductTypeModel();
			model1.setId("103");
			model1.setName("人生活");
			Intent intent1 = new Intent(getApplicationContext(), ProductListActivity.class);
			intent1.putExtra("proType", model1);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}
	/**
	 * True for two seconds after the first back press; set on the UI thread and cleared by the
	 * Timer thread.
	 */
	private boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// First press: consume the event, show the hint and arm a 2000 ms timer that
				// clears isExit and cancels itself.
				if (!isExit) {
					isExit = true;
					Toast.makeText(ShopHomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							isExit = false;
							timer.cancel();
						}
					}, 2000);
					return true;
				} else {
					Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
					// Second press inside the window: report to MobclickAgent, finish and kill the
					// process.
					MobclickAgent.onKillProcess(ShopHomeActivity.this);// 友盟
					ShopHomeActivity.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					finish();
				}
			} catch (Exception ex) {
				// Any exception in the exit path still finishes the activity.
				finish();
			}
		}
		// Other keys, and back presses that did not return above, get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
