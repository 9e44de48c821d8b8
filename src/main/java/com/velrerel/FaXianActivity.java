/*
 * Shows a paged list of discovery articles and loads more rows each time the user pulls up at the
 * bottom of the list. Article posts the page number in a background thread, and its callbacks
 * build, extend or empty the adapter. On failure the callbacks roll back the shared page counter.
 * The static model, position and isOnResume fields let an item edited on another screen be put
 * back into the list on resume. When opened as a tab, the back key needs two presses within two
 * seconds and then ends the whole process.
 */
package com.velrerel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.activity.HuoDongDetailActivity;
import com.velrerel.activity.LoginActivity;
import com.velrerel.adapter.HuoDongAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.FaXianModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FaXianActivity extends BaseActivity {
	/**
	 * Replacement item for row position of adapter.list, applied once in onResume; nothing in this
	 * class sets isOnResume to true.
	 */
	public static FaXianModel model;
	public static int position;
	public static boolean isOnResume;
	/**
	 * Screen width in pixels, passed to every HuoDongAdapter this screen creates.
	 */
	private int width;
	private PullToRefreshListView lv_list;
	private HuoDongAdapter adapter;
	private LinearLayout line_back, line_isNull;
	private TextView tv_title;
	private boolean isEnd = false;// 数据是否加载结束
	private int page = 1;// 页码
	
	/**
	 * Needs adapter to exist and position to be a valid index of adapter.list whenever isOnResume
	 * is true and model is non-null.
	 */
	public void onResume() {
		super.onResume();
		if (isOnResume) {
			isOnResume = false;
			if(model !=null){
				adapter.list.set(position, model);
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * 1 when the screen is opened on its own with a back button, 0 when it is a tab; it also
	 * decides whether the two-press exit applies.
	 */
	private int isMsg = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faxian_activity);
		isMsg = getIntent().getIntExtra("isMsg", 0);
		// Clears any item left by an earlier instance, so onResume cannot write it into this new
		// list.
		model =null;
		initView();
		if(isMsg==1){
			line_back.setVisibility(View.VISIBLE);
		}else{
			line_back.setVisibility(View.GONE);
		}
		// The only load of page 1; later loads come only from pulling at the end of the list.
		Article(AppConfig.TOTAL, page);
	};

	
	private void initView() {
		width = getWindowManager().getDefaultDisplay().getWidth();
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setVisibility(View.GONE);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("发现");

		line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);

		// Only the pull-up gesture at the bottom starts a refresh, so the listener below only ever
		// asks for later pages.
		lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// The page is advanced before the request and rolled back if it fails. Article uses
				// that number to choose between replacing and appending.
				if (!isEnd) {
					page++;
					Article(AppConfig.TOTAL, page);
				} else {
					// Once isEnd is set, no request is sent: the refresh animation is ended after
					// 500 ms and the user is told there is no more data.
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

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (AppConfig.loginModel == null) {
							startActivity(new Intent(FaXianActivity.this, LoginActivity.class));
						} else {
							// The clicked row counts one ahead of adapter.list, so row 1 maps to
							// item 0; that same index is sent as "position".
							FaXianModel model = adapter.list.get(position - 1);
							startActivity(new Intent(getApplicationContext(), HuoDongDetailActivity.class).putExtra("id", model.getId())
									.putExtra("url",model.getUrl() )
									.putExtra("see", model.getArticle_user_count())
									.putExtra("position", position - 1).putExtra("zan", model.getFabulous_count()));
						}
					}
				});

	}

	/**
	 * 发现模块
	 */
	private void Article(int total, final int page) {
		// Sends {"total": total, "page": page} as the single form field "data"; the callbacks
		// below dismiss dlg on every path.
		showProgressDialog();
		JSONObject json = new JSONObject();
		try {
			json.put("total", total);
			json.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("data", json.toString()));
		HttpsPostThread3 pt = new HttpsPostThread3(this, AppConfig.Article, list, new MyHandler(new LoadDatahandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(content);
					Log.d("拉到的数据", json.toString());
					String error = json.optString("error");
					json.optString("total");
					String errorMsg = json.optString("errorMsg");
					// Only an error value of exactly "0" counts as success; any other value shows
					// errorMsg and rolls the page back.
					if (!error.equals("") && error.equals("0")) {
						Gson gson = new Gson();
						List<FaXianModel> cxList = gson.fromJson(json.optString("data"),
								new TypeToken<List<FaXianModel>>() {
								}.getType());
						line_isNull.setVisibility(View.GONE);
						lv_list.setVisibility(View.VISIBLE);
						if (cxList != null && cxList.size() > 0) {
							// Page 1, or no adapter yet, makes the adapter. Later pages append to it.
							if (page == 1 || adapter == null) {
								adapter = new HuoDongAdapter(FaXianActivity.this, cxList, width);
								lv_list.setAdapter(adapter);
							} else {
								adapter.list.addAll(cxList);
								adapter.notifyDataSetChanged();
							}
						} else {
							// An empty first page installs an empty adapter and swaps the list for
							// the empty-state view; an empty later page sets isEnd, and nothing in
							// this class clears it.
							if (page == 1) {
								List<FaXianModel> list = new ArrayList<FaXianModel>();
								adapter = new HuoDongAdapter(FaXianActivity.this, list, width);
								lv_list.setAdapter(adapter);
								line_isNull.setVisibility(View.VISIBLE);
								lv_list.setVisibility(View.GONE);
							} else {
								isEnd = true;
								Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						// Uses the captured page, not the field: if page 3 fails, the field goes
						// back to 2 and the next pull asks for page 3 again.
						FaXianActivity.this.page = page - 1;
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					FaXianActivity.this.page = page - 1;
					Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
				} finally {
					  // Runs for success, server error and bad JSON alike, so the pull-to-refresh
					  // spinner always stops.
					  lv_list.onRefreshComplete();
				}

			}

			@Override
			public void onFailure(String error_code, String content) {
				super.onFailure(error_code, content);
				dlg.dismiss();
				lv_list.onRefreshComplete();
				// Same rollback as above, so a network failure does not skip a page.
				FaXianActivity.this.page = page - 1;
				Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
			}
		}));
		pt.start();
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

	private boolean isExit = false;
	
	
	// 点返回退出
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the tab version of this screen uses two presses; with isMsg 1 the key falls through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && isMsg==0) {
			try {
				// 两次退出
				if (isExit == false) {
					// The first press is consumed by returning true; a timer thread clears the
					// flag after 2000 ms, so a second press must come within that window.
					isExit = true;
					Toast.makeText(FaXianActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					// 过两秒设置为false
					final Timer tExit = new Timer();
					tExit.schedule(new TimerTask() {
						@Override
						public void run() {
							isExit = false;
							tExit.cancel();
						}
					}, 2000);
					return true;
				} else {
					Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED);
					// 两次退出
					MobclickAgent.onKillProcess(this);
					finish();
					// 包括进程
					android.os.Process.killProcess(android.os.Process.myPid());
					finish();
				}

			} catch (Exception e) {
				// Any exception on the exit path still closes the screen.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
