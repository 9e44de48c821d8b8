/*
 * Searches products by keyword and shows the results in a list that loads more pages when pulled
 * up from the bottom; tapping a row opens that product's detail screen. onCreate loads page 1 with
 * an empty keyword, and the keyboard's search action stores a new keyword and restarts at page 1.
 * Every request goes through accessorie_list, whose callback replaces the adapter on page 1 and
 * appends to it on later pages. The callback sets isEnd when a later page comes back empty, and on
 * failure calls rollBackPage so the page field matches what was really loaded. The fields kw, page
 * and isEnd are shared between the listeners and the network callback.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.ShopProductAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.ProductTypeModel;
import com.velrerel.model.ShopProductModel;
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
 * 商品搜索界面
 */
public class ShopSearchActivity extends BaseActivity {
    private LinearLayout line_back;
    private TextView tv_title;
    private ShopProductAdapter productAdapter;
    private PullToRefreshListView lv_list;
    private List<ShopProductModel> productList;
    private EditText edit_kw;
    /**
     * Keyword sent with every request. accessorie_list reads this field rather than taking a
     * parameter, so it must be set before the call, as the search action does.
     */
    private String kw = "";
    /**
     * Last page requested, starting at 1. It is incremented before a load-more request and stepped
     * back by rollBackPage when that request fails.
     */
    private int page = 1;
    /**
     * Set once a page after the first comes back empty. While it is true, pulling only ends the
     * refresh and shows a toast. A new search resets it.
     */
    private boolean isEnd = false;
    private String order_by = "1";
    /**
     * Filter values sent unchanged in each request. Nothing in this class changes them, so every
     * search goes out with these empty strings.
     */
    String brand_id = "";
    String category_id = "";
    String model_id = "";
    String is_good = "";
    private List<ProductTypeModel> brandList;
    /**
     * Empty-result view, shown in place of the list when page 1 returns no products.
     */
    private LinearLayout line_isNull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_search_activity);

        initView();
        accessorie_list(brand_id, category_id, model_id, is_good, AppConfig.TOTAL, page, order_by);
    }

    //初始化控件
    private void initView(){
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("搜索");

        edit_kw = (EditText) findViewById(R.id.edit_kw);
        Drawable drawable = getResources().getDrawable(R.drawable.search);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here; this
        // fixes the icon at 40x40 pixels.
        drawable.setBounds(0, 0, 40, 40);
        edit_kw.setCompoundDrawables(drawable, null, null, null);
        edit_kw.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    kw = edit_kw.getText().toString();
                    // Resetting isEnd and page before the call makes the callback treat the result
                    // as page 1, so it replaces the old results instead of appending to them.
                    isEnd = false;
                    page = 1;
                    accessorie_list(brand_id, category_id, model_id, is_good, AppConfig.TOTAL, page, order_by);
                    return true;
                }
                return false;
            }
        });
        line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        // With PULL_FROM_END, only pulling up past the last row fires onRefresh, so the gesture
        // serves purely as load-more.
        lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //设置刷新事件监听
        lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                //判断是否加载到最后
                if (!isEnd) {
                    // The page is advanced before the request and stepped back if it fails. The
                    // callback works from the value passed in.
                    page++;
                    accessorie_list(brand_id, category_id, model_id, is_good, AppConfig.TOTAL, page, order_by);
                } else {
                    // When nothing is left, the refresh still has to be ended or the loading
                    // indicator stays. This is posted 500 ms later rather than done inside the
                    // listener.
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

        //设置条目点击事件监听
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position runs one ahead of the adapter because the pull-to-refresh
                // list adds a header row. For example, the first product arrives as position 1 and
                // is read from productAdapter.list index 0.
                startActivity(new Intent(getApplicationContext(), ProductDetailActivity.class).putExtra("id", productAdapter.list.get(position - 1).getId()));
            }
        });
    }

    //获取商品列表
    private void accessorie_list(String brand, String category, String model, String good, int total, final int page, String orderBy) {
        showProgressDialog();
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("city_id", AppConfig.city_id);
            jsonObject.put("brand_id", brand);
            jsonObject.put("kw", kw);
            jsonObject.put("category_id", category);
            jsonObject.put("model_id", model);
            jsonObject.put("is_good", good);
            jsonObject.put("total", total);
            jsonObject.put("page", page);
            jsonObject.put("order_by", orderBy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        BasicNameValuePair basicNameValuePair = new BasicNameValuePair("data", new String(jsonObject.toString()));
        list.add(basicNameValuePair);
        HttpsPostThread3 httpsPostThread3 = new HttpsPostThread3(this, AppConfig.Accessorie_list_search, list, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(final String arg0) {
                super.onSuccess(arg0);
                dlg.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(arg0);
                    Log.d("拉到的数据", jsonObject.toString());
                    String error = jsonObject.optString("error");
                    jsonObject.optString("total");
                    String msg = jsonObject.optString("errorMsg");
                    // Only an error value of "0" counts as success. Any other value, including an
                    // absent one (which optString returns as ""), shows errorMsg and rolls the
                    // page back.
                    if (!error.equals("") && error.equals("0")) {
                        Gson gson = new Gson();
                        // Gson returns null when data is absent, because optString then yields an
                        // empty string. That is why productList is null-checked below.
                        productList = gson.fromJson(jsonObject.optString("data"), new TypeToken<List<ShopProductModel>>() {
                        }.getType());
                        line_isNull.setVisibility(View.GONE);
                        lv_list.setVisibility(View.VISIBLE);
                        if (productList != null && productList.size() > 0) {
                            if (page == 1) {
                                // Page 1 gets a fresh adapter, so a new search replaces the old
                                // rows. Later pages append to productAdapter.list, which relies on
                                // an earlier page-1 load having created the adapter.
                                productAdapter = new ShopProductAdapter(ShopSearchActivity.this, productList);
                                lv_list.setAdapter(productAdapter);
                            } else {
                                productAdapter.list.addAll(productList);
                                productAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (page == 1) {
                                // For an empty first page, an empty adapter clears the previous
                                // results and the empty view takes the list's place.
                                productList = new ArrayList<ShopProductModel>();
                                productAdapter = new ShopProductAdapter(ShopSearchActivity.this, productList);
                                lv_list.setAdapter(productAdapter);
                                line_isNull.setVisibility(View.VISIBLE);
                                lv_list.setVisibility(View.GONE);
                            } else {
                                // For an empty later page, the page field stays at that page's
                                // number, and isEnd blocks further requests until a new search.
                                isEnd = true;
                                Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // For example, if page 3 fails while the field still holds 3, it drops
                        // back to 2, so the next pull asks for page 3 again.
                        rollBackPage(page);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // This runs after success, a server error and a parse failure alike, so the
                    // pull indicator is always stopped.
                    lv_list.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(String arg0, String arg1) {
                super.onFailure(arg0, arg1);
                dlg.dismiss();
                lv_list.onRefreshComplete();
                // A network failure undoes the page increment the same way a server error does.
                rollBackPage(page);
                Toast.makeText(getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
            }
        }));
        httpsPostThread3.start();
    }

    // Steps the page counter back when the page that was asked for did not load.
    private void rollBackPage(int requested) {
        if (requested > 1 && page == requested) {
            page = requested - 1;
        }
    }

    @Override
    public void onClick(View v) {
        // Only line_back registers this activity as its click listener, so every other id falls
        // through to the default case.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            default:
                break;
        }
    }
}
