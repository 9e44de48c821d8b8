/*
 * Shows a paged transaction statement that the user can pull down to reload from page 1 or pull up
 * to load the next page. transaction() sends total and page as one JSON "data" form field, and its
 * callback either replaces the adapter's rows (page 1) or appends them (later pages). The page and
 * isEnd fields are shared between the refresh listener and the callbacks. Each request captures
 * the page number it asked for, so a failed later page can roll the shared counter back only if no
 * newer request has changed it. An empty later page sets isEnd, which stops further pull-up
 * requests until a pull-down clears it.
 */
package com.velrerel.activity.sijibao;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.TransactionModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementActivity extends BaseActivity {

	private TextView tv_title;
	private LinearLayout line_back;
	
	private PullToRefreshListView lv_bill;
	private BillAdapter adapter;
	private List<TransactionModel> list;
	/**
	 * The page most recently requested; pull-up increments it before requesting, and pull-down
	 * resets it to 1.
	 */
	private int page=1;
	/**
	 * Set only when a page after the first comes back empty; cleared on pull-down.
	 */
	private boolean isEnd=false;
	
	private String shop_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statement_activity);
		shop_id=getIntent().getStringExtra("shop_id");
		initViews();
		transaction(AppConfig.TOTAL, page);
	}
	private void initViews(){
		line_back=(LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("电子对账单");
		lv_bill=(PullToRefreshListView) findViewById(R.id.lv_bill);
		// BOTH enables pull-down reload and pull-up paging on the same list.
		lv_bill.setMode(PullToRefreshBase.Mode.BOTH);
		lv_bill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label);
				// Cleared before the reload so that pull-up paging works again afterwards.
				isEnd=false;
				page=1;
				transaction(AppConfig.TOTAL, page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label);
				// Once isEnd is set, no request is made; the refresh indicator is completed after
				// 500 ms with a no-more-data toast.
				if (!isEnd) {
					page++;
					transaction(AppConfig.TOTAL, page);
				} else {
					lv_bill.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_bill.onRefreshComplete();
							Toast.makeText(getApplicationContext(),
									"没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);
				}
			}
			
		});
		// The adapter starts out sharing this list, but a page-1 response replaces adapter.list
		// with a new list, so after that this field no longer tracks what is displayed.
		list=new ArrayList<TransactionModel>();
		adapter=new BillAdapter(StatementActivity.this, list);
		lv_bill.setAdapter(adapter);
	}
	
	/**
	 * Form body example: page 2 sends data={"total":<AppConfig.TOTAL>,"page":2}; the parameter
	 * page shadows the field and stays fixed for this request's callbacks.
	 */
	private void transaction(final int total, final int page) {
		showProgressDialog();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("total", total);
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("data", jsonObject.toString()));
		HttpsPostThread3 httpsPostThread3 = new HttpsPostThread3(StatementActivity.this,
				AppConfig.transaction, pairs, new MyHandler(new LoadDatahandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						dlg.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(content);
							Log.d("我的对账单", jsonObject.toString());
							String error = jsonObject.optString("error");
							String errorMsg = jsonObject.optString("errorMsg");
							String time=jsonObject.optString("time");
							if(!time.equals("")){
								int local=Integer.parseInt(DateUtill.getNowTimeCuo());
								int server=Integer.parseInt(time);
								SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", ""+(local-server));
							}
							// Only error "0" is treated as success; any other value, including a
							// missing key, shows errorMsg.
							if (error.equals("0")) {
								if (jsonObject.has("data")) {
									if (!jsonObject.optString("data").equals("")) {
										Gson gson = new Gson();
										String arrayString = jsonObject.getString("data");
										Type listType = new TypeToken<List<TransactionModel>>() {
										}.getType();
										List<TransactionModel> list2 = gson.fromJson(arrayString, listType);
										if (list2 != null && list2.size() > 0) {
											// Uses the requested page, not the shared field, so a
											// late page-1 response still replaces the rows rather
											// than appending.
											if (page == 1) {
												adapter.list = list2;
											} else {
												adapter.list.addAll(list2);
											}
											adapter.notifyDataSetChanged();
										} else {
											// An empty first page clears the rows. An empty later
											// page leaves the counter where it is, so after page 3
											// comes back empty, page stays 3 and isEnd blocks
											// further requests.
											if (page == 1) {
												adapter.list.clear();
												adapter.notifyDataSetChanged();
											} else {
												isEnd = true;
												Toast.makeText(getApplicationContext(),
														"没有更多数据了", Toast.LENGTH_SHORT).show();
											}
										}
									}
								}
							} else {
								// Rollback example: pull-up moves page from 2 to 3 and the request
								// fails; the field still equals 3, so it drops to 2 and the next
								// pull-up asks for 3 again. If a pull-down has reset the field to
								// 1 in the meantime, the values differ and nothing changes.
								if (page > 1 && StatementActivity.this.page == page) StatementActivity.this.page--;
								Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Placed after the try/catch, so the pull indicator stops even when
						// parsing throws.
						lv_bill.onRefreshComplete();
					}

					@Override
					public void onFailure(String statusCode, String content) {
						super.onFailure(statusCode, content);
						// Same rollback rule as the error branch, for transport failures.
						if (page > 1 && StatementActivity.this.page == page) StatementActivity.this.page--;
						dlg.dismiss();
						lv_bill.onRefreshComplete();
						Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
					}
				}));
		httpsPostThread3.start();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.line_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Its list is public because the response callback replaces or extends it directly and then
	  * calls notifyDataSetChanged.
	  */
	 class BillAdapter extends BaseAdapter {
		    public List<TransactionModel> list;
			private LayoutInflater layoutInflater;
		    private Context context;

		    public BillAdapter(Context context, List<TransactionModel> list) {
		        this.context = context;
		        this.layoutInflater = LayoutInflater.from(context);
		        this.list = list;
		    }

		    @Override
		    public int getCount() {
		        return list.size();
		    }

		    @Override
		    public Object getItem(int position) {
		        return position;
		    }

		    @Override
		    public long getItemId(int position) {
		        return position;
		    }

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        ViewHolder holder;
		        // Inflates a row and caches its three TextViews only when there is no view to
		        // recycle; recycled rows reuse the holder stored in the tag.
		        if (convertView == null) {
		            holder = new ViewHolder();
		            convertView = layoutInflater.inflate(R.layout.statement_item, null);
		            holder.tv_details = (TextView) convertView.findViewById(R.id.tv_details);
		            holder.tv_addtime = (TextView) convertView.findViewById(R.id.tv_addtime);
		            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		            convertView.setTag(holder);
		        } else {
		            holder = (ViewHolder) convertView.getTag();
		        }
		        // bind on every call so recycled rows show the current item
		        holder.tv_details.setText(list.get(position).getDetails());
		        holder.tv_addtime.setText(list.get(position).getAddtime());
		        // The price is shown with a unit suffix appended to whatever getPrice returns.
		        holder.tv_price.setText(list.get(position).getPrice()+"元");
		        return convertView;
		    }

		    class ViewHolder {
		        TextView tv_details,tv_addtime,tv_price;
		    }
		}

}
