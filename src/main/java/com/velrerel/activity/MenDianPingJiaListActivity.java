/*
 * Shows a pageable list of reviews for a shop or a product and lets the user filter it by tag.
 * Every load goes through evaluatesv2 with the fields page and tagid. The first answer that
 * carries tags also builds the tag bar with an extra leading entry of id 0. Tapping a tag resets
 * paging and reloads page 1, while pulling up at the list end requests the next page until an
 * empty page sets isEnd. Page 1 answers replace the adapter, later pages append to it, and a
 * failed request steps page back.
 */
package com.velrerel.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.PingJiaAdapter;
import com.velrerel.adapter.XuanXiangeAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.BranchTagModel;
import com.velrerel.model.PingJiaModel;
import com.velrerel.model.PingJiaNewModel;
import com.velrerel.view.MyGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店评价列表
 */
public class MenDianPingJiaListActivity extends BaseActivity {

    private LinearLayout line_back;
    private TextView tv_title;
    private PullToRefreshListView lv_list; //pinjia
    private LinearLayout line_isNull;
    private MyGridView gv_xuanxiang;

    /**
     * 1-based number of the page last requested. The pull-up handler advances it and a failed
     * request steps it back.
     */
    private int page = 1;
    /**
     * Set once a later page comes back empty; it stops further page requests until a tag tap
     * clears it.
     */
    private boolean isEnd = false;
    private PingJiaAdapter pingJiaAdapter;
    private XuanXiangeAdapter xuanXiangeAdapter;

    private String shop_id, product_id;
    /**
     * Tag filter sent with every request. It starts at 0, the same id the leading tag entry
     * carries.
     */
    private int tagid = 0;//标签id 用于筛选

    /**
     * Set by the first answer that carries a tag list, so the tag bar and its leading entry are
     * built only once.
     */
    private boolean isFrist = false;//第一次设置标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mendian_pingjia_list_activity);

        shop_id = getIntent().getStringExtra("shop_id");
        product_id = getIntent().getStringExtra("product_id");
        initView();
        // Nothing is requested when both extras are missing. A single null id is left out of the
        // JSON, since JSONObject.put drops a key whose value is null.
        if ((shop_id != null) || (product_id != null))
            evaluatesv2(shop_id, product_id, AppConfig.TOTAL, page, tagid);
    }

    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("评价列表");

        gv_xuanxiang = (MyGridView) findViewById(R.id.gv_xuanxiang);
        gv_xuanxiang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped tag as selected, so exactly one filter is active at a
                // time.
                for (int i = 0; i < xuanXiangeAdapter.getSelected().size(); i++) {
                    if (position == i) {
                        xuanXiangeAdapter.getSelected().set(i, true);

                    } else
                        xuanXiangeAdapter.getSelected().set(i, false);
                }
                xuanXiangeAdapter.notifyDataSetChanged();
                // A new filter starts over from page 1 with isEnd cleared, so its answer replaces
                // the adapter instead of appending to the old filter's rows.
                page = 1;
                isEnd = false;
                tagid = xuanXiangeAdapter.list.get(position).getId();
                if ((shop_id != null) || (product_id != null))
                    evaluatesv2(shop_id, product_id, AppConfig.TOTAL, page, tagid);

            }
        });

        line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        // Only a pull from the list end triggers onRefresh, so the pull serves only to load more.
        lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // 刷新时
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // 上拉加载更多
                if (!isEnd) {
                    // The page advances before the request, or is 1 while there is no adapter; a
                    // failure steps it back.
                    page = pingJiaAdapter == null ? 1 : page + 1;
                    if ((shop_id != null) || (product_id != null))
                        evaluatesv2(shop_id, product_id, AppConfig.TOTAL, page, tagid);
                } else {
                    // When isEnd is set no request is made; the pull indicator is closed after 500
                    // ms and a toast says there is no more data.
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

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }

        });
    }

    /**
     * 加载评价
     */
    private void evaluatesv2(String shop_id, String product_id, int total, int page, int tagid) {
        // Inside the callbacks, page means this call's argument, while the field is reached
        // through MenDianPingJiaListActivity.this. The two differ when a tag tap or another pull
        // has changed the field before this answer arrives.
        showProgressDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("branch_id", shop_id);
            jsonObject.put("accessorie_id", product_id);
            jsonObject.put("total", total);
            jsonObject.put("page", page);
            jsonObject.put("tagid", tagid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("data", jsonObject.toString()));
        // 请求接口
        new HttpsPostThread3(this, AppConfig.evaluatesv2, pairs, new MyHandler(
                new LoadDatahandler() {

                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String error = jsonObject.optString("error");
                            String errorMsg = jsonObject.optString("errorMsg");

                            if (!error.equals("") && error.equals("0")) {
                                Gson gson = new Gson();
                                PingJiaNewModel model = gson.fromJson(jsonObject.optString("data"), PingJiaNewModel.class);

                                if (model != null) {
                                    // The leading entry with id 0, name 全部 and tag_num -1 is
                                    // inserted at index 0, so grid positions sit one ahead of the
                                    // server's own tag order.
                                    if ((model.getBranchtaglist() != null) && !isFrist) {
                                        isFrist = true;
                                        List<BranchTagModel> branchTagModels = model.getBranchtaglist();
                                        BranchTagModel branchTagModel = new BranchTagModel();
                                        branchTagModel.setId(0);
                                        branchTagModel.setName("全部");
                                        branchTagModel.setTag_num(-1);
                                        branchTagModels.add(0, branchTagModel);
                                        xuanXiangeAdapter = new XuanXiangeAdapter(getApplicationContext(), branchTagModels, true);
                                        gv_xuanxiang.setAdapter(xuanXiangeAdapter);
                                    }
                                    // An empty or missing evaluation list on page 1 installs an
                                    // empty adapter and shows line_isNull in place of the list; on
                                    // a later page it only sets isEnd.
                                    if ((model.getEvaluates() == null)||(model.getEvaluates().size()<=0)) {
                                        if (page == 1) {
                                            //首次进来就没有评论
                                            ArrayList<PingJiaModel> pingJiaModels = new ArrayList<PingJiaModel>();
                                            pingJiaAdapter = new PingJiaAdapter(getApplicationContext(), pingJiaModels);
                                            lv_list.setAdapter(pingJiaAdapter);
                                            line_isNull.setVisibility(View.VISIBLE);
                                            lv_list.setVisibility(View.GONE);

                                        } else {
                                            isEnd = true;
                                            Toast.makeText(getApplicationContext(), "没有更多数据了",
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        lv_list.setVisibility(View.VISIBLE);
                                        line_isNull.setVisibility(View.GONE);
                                        // Page 1 replaces the adapter, dropping the rows of an
                                        // earlier filter. Later pages append to sourceList in
                                        // order, so page 2 rows follow page 1 rows.
                                        if (page == 1) {
                                            //如果是第1页 设置adapter
                                            pingJiaAdapter = new PingJiaAdapter(getApplicationContext(), model.getEvaluates());
                                            lv_list.setAdapter(pingJiaAdapter);
                                        } else {
                                            pingJiaAdapter.sourceList.addAll(model.getEvaluates());
                                            pingJiaAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            } else {
                                // Steps the field back only while it still equals this request's
                                // page and is above 1. A failed page 3 returns it to 2, but once a
                                // tag tap has reset it to 1 an older failure leaves it alone.
                                if (page > 1 && MenDianPingJiaListActivity.this.page == page) MenDianPingJiaListActivity.this.page--;
                                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after every success path, including a parse error, so the pull
                            // indicator is closed either way.
                            lv_list.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        dlg.dismiss();
                        lv_list.onRefreshComplete();
                        if (page > 1 && MenDianPingJiaListActivity.this.page == page) MenDianPingJiaListActivity.this.page--;
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT)
                                .show();
                    }
                })).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only line_back is handled here, after BaseActivity's own onClick has run.
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;

        }
    }
}
