/*
 * Confirms an order for the package passed in the intent: it fills the contact fields from the
 * logged-in user, pre-selects a store and sends the order. onCreate reads the extras and calls
 * get_branch_list, whose first returned store becomes shopModel and fills the store labels. The
 * store can also be set through the public static shopModel and isOnResume, which onResume checks.
 * On submit, onClick checks the inputs, builds a BaoYangSubmitModel from the form, shopModel and
 * AppConfig, and passes it to SubmitGoodsOrder. When that request succeeds, the order detail
 * screen opens.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.BaoYangSubmitModel;
import com.velrerel.model.Goods;
import com.velrerel.model.MianFeiBYModel;
import com.velrerel.model.ShopModel;
import com.velrerel.model.ShopOrderModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免费保养 确认订单
 */
public class MianFeiBaoYangConfirmActivity extends BaseActivity {


    private LinearLayout line_back, line_huan, line_selectTime;
    private TextView tv_title, tv_taocanName, tv_heji, tv_yytime, tv_shopName, tv_adr, tv_submit;
    private EditText edit_chezhu, edit_phone;

    private MianFeiBYModel model;
    /**
     * The store the order is placed at, shared as a public static field so it can be assigned from
     * outside this class; it is set to the first store returned by get_branch_list, and submit
     * refuses to continue while it is null.
     */
    public static ShopModel shopModel;

    /**
     * These filter values are sent unchanged in the store query made from onCreate; city_id is
     * replaced there by the current area's id.
     */
    private String order_by = "5";
    private String province_id = "0";
    private String city_id = "";
    private String area_id = "0";
    private String district_id = "0";
    private double lat, lng;

    /**
     * When true, the next onResume copies shopModel into the store labels and clears this flag, so
     * later resumes do not repeat the refresh.
     */
    public static boolean isOnResume;
    private String newType;

    /**
     * Read from the "id" extra and sent as the submitted order's shangcheng_coupon_id; it may be
     * null if the extra is absent.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mianfei_baoyang_confirm_activity);
        AppConfig.activityList.add(MianFeiBaoYangConfirmActivity.this);
        initView();


        // May be null if the extra is missing; the title is then left blank and submit stops with
        // a message instead of building the order.
        model = (MianFeiBYModel) getIntent().getSerializableExtra("model");
        id = getIntent().getStringExtra("id");

        if (AppConfig.loginModel != null) {
            edit_chezhu.setText(AppConfig.loginModel.getRealname());
            edit_phone.setText(AppConfig.loginModel.getUmobile());
        }
        if (model != null) {
            tv_taocanName.setText(model.getName());
        }

        // AppConfig.areaModel must be non-null here, or getId throws before any store query is
        // sent.
        city_id = AppConfig.areaModel.getId();
        lat = AppConfig.latitude;
        lng = AppConfig.lontitude;
        int order_rows = AppConfig.TOTAL;
        // Requests page 1 with AppConfig.TOTAL rows, but only the first store in the reply is
        // used, as the default selection.
        get_branch_list(newType, "0", "", lng, lat, order_rows, 1, "", "", order_by, province_id, city_id, area_id, district_id);

    }


    @Override
    public void onResume() {
        super.onResume();
        if (isOnResume) {
            isOnResume = false;
            if (shopModel != null) {
                tv_shopName.setText(shopModel.getName());
                tv_adr.setText(shopModel.getAddress());
            }
        }
    }

    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("确认订单");
        tv_taocanName = (TextView) findViewById(R.id.tv_taocanName);
        tv_heji = (TextView) findViewById(R.id.tv_heji);
        tv_yytime = (TextView) findViewById(R.id.tv_yytime);
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        tv_adr = (TextView) findViewById(R.id.tv_adr);
        line_huan = (LinearLayout) findViewById(R.id.line_huan);
        line_huan.setOnClickListener(this);
        line_selectTime = (LinearLayout) findViewById(R.id.line_selectTime);
        line_selectTime.setOnClickListener(this);
        edit_chezhu = (EditText) findViewById(R.id.edit_chezhu);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

    }

    /**
     * Puts every argument into one JSON object and posts its text as the single form field "data";
     * the progress dialog opened first is dismissed in both the success and the failure callback.
     */
    private void get_branch_list(String types, String model_id, String distance, double lng, double lat, int total, int page, String keywords, String ytime, String order_by, String province_id, String city_id, String area_id, String district_id) {
        showProgressDialog();

        JSONObject object = new JSONObject();
        try {
            object.put("type", types);
            object.put("model_id", model_id);
            object.put("distance", distance);
            object.put("lng", lng);
            object.put("lat", lat);
            object.put("total", total);
            object.put("page", page);
            object.put("keyword", keywords);
            object.put("ytime", ytime);
            object.put("order_by", order_by);
            object.put("province_id", province_id);
            object.put("city_id", city_id);
            object.put("area_id", area_id);
            object.put("district_id", district_id);

        } catch (JSONException e) {
            // A failed put is only logged, so the request is still sent with whatever fields were
            // added before it.
            e.printStackTrace();
        }

        List<NameValuePair> nvp = new ArrayList<>();
        nvp.add(new BasicNameValuePair("data", object.toString()));
        HttpsPostThread3 th = new HttpsPostThread3(MianFeiBaoYangConfirmActivity.this, AppConfig.get_branch_list, nvp, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                dlg.dismiss();

                try {
                    JSONObject jsonobject = new JSONObject(data);

                    String error = jsonobject.optString("error");
                    String errorMsg = jsonobject.optString("errorMsg");
                    // Only an "error" value of exactly "0" counts as success; a missing field
                    // gives "" from optString and falls to the toast branch.
                    if (!error.equals("") && error.equals("0")) {
                        if (jsonobject.has("data")) {
                            Gson gson = new Gson();
                            List<ShopModel> list = gson.fromJson(jsonobject.getString("data"), new TypeToken<List<ShopModel>>() {
                            }.getType());
                            // An empty or null list leaves shopModel and both store labels
                            // unchanged.
                            if (list != null && list.size() > 0) {
                                shopModel = list.get(0);
                                tv_shopName.setText(shopModel.getName());
                                tv_adr.setText(shopModel.getAddress());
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
            public void onFailure(String data, String error) {
                super.onFailure(data, error);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
        }));
        th.start();

    }

    /**
     * Serializes the whole submit model with Gson and posts it as the "data" field, then handles
     * the reply on the callbacks below.
     */
    private void SubmitGoodsOrder(BaoYangSubmitModel model) {
        showProgressDialog();

        List<NameValuePair> nvp = new ArrayList<>();
        nvp.add(new BasicNameValuePair("data", new Gson().toJson(model)));
        HttpsPostThread3 th = new HttpsPostThread3(MianFeiBaoYangConfirmActivity.this, AppConfig.SubmitGoodsOrder, nvp, new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                dlg.dismiss();

                try {
                    JSONObject jsonobject = new JSONObject(data);

                    String error = jsonobject.optString("error");
                    String errorMsg = jsonobject.optString("errorMsg");

                    // Stores local time minus server time under "timeCha"; for example, a local
                    // value of 1000 and a server value of 990 store "10". The step is skipped when
                    // "time" is absent or empty.
                    String time = jsonobject.optString("time");
                    if (!time.equals("")) {
                        int cu_time = Integer.parseInt(DateUtill.getNowTimeCuo());
                        int serverTime = Integer.parseInt(time);
                        SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha", String.valueOf((cu_time - serverTime)));
                    }


                    if (error != null && !error.equals("") && error.equals("0")) {
                        if (jsonobject.has("data")) {
                            Gson gson = new Gson();
                            ShopOrderModel model = gson.fromJson(jsonobject.getString("data"), ShopOrderModel.class);
                            if (model != null) {

                                // The new order's id from the reply is passed to the detail screen
                                // under the "id" extra, and AppConfig.finish() is called after it
                                // is started.
                                startActivity(new Intent(getApplicationContext(), FuWuOrderDetailActivity.class).putExtra("id", model.getId()));
                                AppConfig.finish();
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
            public void onFailure(String data, String error) {
                super.onFailure(data, error);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
        }));
        th.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.line_huan:

                // Opens the store list with source and shopType extras; this screen stays open
                // underneath it.
                startActivity(new Intent(MianFeiBaoYangConfirmActivity.this, MenDianListAcitivity.class).putExtra("source", "MianFeiBaoYangConfirmActivity").putExtra("shopType", "1"));
                break;

            case R.id.line_selectTime:

                // A popup is obtained from popTimeInit on every click and given tv_yytime; submit
                // later reads the appointment from that label's text.
                PopupWindow popTime = popTimeInit(tv_yytime);
                if (popTime.isShowing()) {
                    popTime.dismiss();
                } else {
                    popTime.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }

                break;

            case R.id.tv_submit:

                // Checks run in the order store, time, name, phone, package, and the first failure
                // stops the submit with its own message. Only empty text is rejected, so whitespace
                // passes.
                if (shopModel == null) {
                    Toast.makeText(this, "请选择服务门店", Toast.LENGTH_SHORT).show();
                    return;
                }

                String ytimess = tv_yytime.getText().toString();
                if (ytimess.equals("")) {
                    Toast.makeText(this, "请选择预约时间", Toast.LENGTH_SHORT).show();
                    return;
                }


                String chezhuName = edit_chezhu.getText().toString();
                String chezhuPhone = edit_phone.getText().toString();
                if (chezhuName.equals("")) {
                    Toast.makeText(this, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (chezhuPhone.equals("")) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (model == null) {
                    Toast.makeText(this, "套餐信息缺失", Toast.LENGTH_SHORT).show();
                    return;
                }


                BaoYangSubmitModel submitModel = new BaoYangSubmitModel();
                // AppConfig.myCarType must be non-null here, or the submit fails with a
                // NullPointerException before any request is sent.
                submitModel.setModel_id(AppConfig.myCarType.getModel_id());
                submitModel.setShangcheng_coupon_id(id);


                // cut the leading parts off the selected appointment text
                String ytime1 = ytimess.substring(5, ytimess.length());
                // ytime1 keeps the text from index 5 and time1 keeps it from index 11. For a
                // 16-character text that leaves 11 and 5 characters. Text shorter than 11
                // characters makes substring throw.
                String time1 = ytimess.substring(11, ytimess.length());

                submitModel.setYtimes(time1);
                submitModel.setYtime(ytime1);
                // The branch id, not the display name, identifies the chosen store in the order.
                submitModel.setBranch_id(shopModel.getBranch_id());
                submitModel.setType("1");
                submitModel.setLat(AppConfig.latitude + "");
                submitModel.setLng(AppConfig.lontitude + "");
                submitModel.setPay_type("5");
                submitModel.setYremark(time1+"-"+time1);
                // The order carries exactly one goods entry, built from the package model with
                // quantity "1" and an empty project id.
                List<Goods> goodsList = new ArrayList<>();

                Goods goods = new Goods();
                goods.setAccessorie_id(model.getId());
                goods.setAccessorie_name(model.getName());
                goods.setNums("1");
                goods.setProject_id("");
                goodsList.add(goods);
                submitModel.setGoods(goodsList);
                submitModel.setName(chezhuName);
                submitModel.setMobile(chezhuPhone);

                // Validation has passed at this point, so the request is the only thing left.
                // Nothing here blocks a second tap while the first request is still running.
                SubmitGoodsOrder(submitModel);

                break;

            default:

                break;
        }
    }
}
