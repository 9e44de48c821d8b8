/*
 * Lists member-service articles with load-more paging. onCreate wires the views, binds a
 * VIPfuwuAdapter to the mData list, then fetches page 1. Pulling past the bottom increments page
 * and fetches again until isEnd is set. getArticleList posts category, total and page as JSON text
 * in a "data" field. onSuccess clears mData on page 1 and appends otherwise, and both failure
 * paths step page back so the next pull retries the same page. Tapping a row opens
 * VIPFuWuDetailActivity with the article id.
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
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.VIPfuwuAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.FaXianModel;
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

public class VIPFuWuActivity extends BaseActivity{

    private LinearLayout line_isNull;
    private PullToRefreshListView lv_list;

    /**
     * mData is the list the adapter was built with; onSuccess mutates it in place and calls
     * notifyDataSetChanged rather than reassigning the field.
     */
    private List<FaXianModel> mData;
    private VIPfuwuAdapter adapter;
    /**
     * Rows requested per page; together with page it selects which slice the server returns.
     */
    private int total = 10;
    private int page = 1;
    /**
     * Set once a later page comes back empty; after that, pulls show a toast and send no request.
     */
    private boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_fuwu);
        initView();
        // initData must follow initView because it sets the adapter on lv_list. It must precede
        // getArticleList, whose callbacks use mData and adapter.
        initData();
        getArticleList();
    }

    private void initData() {
        mData = new ArrayList<>();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        adapter = new VIPfuwuAdapter(mData,width);
        lv_list.setAdapter(adapter);
    }

    private void initView() {
        findViewById(R.id.line_back).setOnClickListener(this);
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("会员服务");
        this.line_isNull = (LinearLayout) this.findViewById(R.id.line_isNull);

        this.lv_list = (PullToRefreshListView) this.findViewById(R.id.lv_list);
        // PULL_FROM_END means only pulling past the bottom triggers onRefresh, which serves as
        // load-more.
        lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.lv_list
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // 设置刷新时显示的文本
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        if (!isEnd) {
                            // page is raised before the request; the error and failure paths lower
                            // it again if the load does not succeed.
                            page++;
                            getArticleList();
                        } else {
                            // When exhausted, the refresh is closed after a 500 ms delay instead
                            // of at once, together with a toast.
                            lv_list.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    lv_list.onRefreshComplete();
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "没有更多数据了", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }, 500);
                        }
                    }
                });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the list header, so the first article is at position 1 and mData
                // index 0.
                FaXianModel faXianModel = mData.get(position-1);
                Intent intent = new Intent(VIPFuWuActivity.this,VIPFuWuDetailActivity.class);
                intent.putExtra("id",faXianModel.getId());
                startActivity(intent);
            }
        });
    }
    private void getArticleList(){
        showProgressDialog();
        JSONObject paramObject = new JSONObject();
        try {
            // Category 4 is fixed for this screen; total and page come from the fields.
            paramObject.put("category", 4);
            paramObject.put("total", total);
            paramObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", paramObject.toString()));
        HttpsPostThread3 https = new HttpsPostThread3(this,AppConfig.Article_list, params,
                new MyHandler(new LoadDatahandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String error = jsonObject.optString("error");
                            String errorMsg = jsonObject.optString("errorMsg");
                            // Success only when "error" is exactly "0"; a missing field gives ""
                            // and falls to the error branch.
                            if (!error.equals("") && error.equals("0")) {
                                if (jsonObject.has("data")) {
                                    lv_list.setVisibility(View.VISIBLE);
                                    line_isNull.setVisibility(View.GONE);
                                    Gson gson = new Gson();
                                    Log.e("data",jsonObject.getString("data"));
                                    List<FaXianModel> list =  gson.fromJson(jsonObject.getString("data"),
                                            new TypeToken<List<FaXianModel>>() {}.getType());

                                    if (list != null && list.size() > 0) {
                                        // Page 1 replaces any earlier rows; later pages append.
                                        // Example: two full pages of 10 leave mData with 20 rows.
                                        if (page == 1) {
                                            mData.clear();
                                        }
                                        mData.addAll(list);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // An empty first page clears the list and shows the
                                        // empty-state layout instead.
                                        if (page == 1) {
                                            mData.clear();
                                            adapter.notifyDataSetChanged();
                                            line_isNull.setVisibility(View.VISIBLE);
                                            lv_list.setVisibility(View.GONE);
                                        } else {
                                            // An empty later page keeps page as is and sets isEnd,
                                            // so no further requests are made.
                                            isEnd = true;
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    "没有更多数据了",
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }
                                }
                            } else {
                                // A server error on load-more rolls page back, so the next pull
                                // asks for the same page again; page 1 never drops below 1.
                                if (page > 1) {
                                    page--;
                                }
                                Toast.makeText(getApplicationContext(),
                                        errorMsg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even after a parse error, so the pull indicator always closes.
                            lv_list.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(String statusCode, String content) {
                        super.onFailure(statusCode, content);
                        dlg.dismiss();
                        // Example: a pull that raised page from 2 to 3 and failed returns it to 2.
                        if (page > 1) {
                            page--;
                        }
                        lv_list.onRefreshComplete();
                        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
                    }
                }));
        https.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.line_back) {
            finish();
        }
    }
}
