/*
 * Lets the user rate a shop for an order. onCreate reads shop_id and order_id from the intent,
 * builds the views, then asks the BranchEvaluateList endpoint for the shop detail and its
 * selectable tags, which setData draws. The user lights one to five stars, which rewrites list and
 * pingfen, toggles any number of tags and types a text. The submit click joins the selected tag
 * ids, requires non-empty text and posts everything through BranchEvaluate_add, which closes the
 * screen when the server answers error "0". Both requests store the gap between local and server
 * time in shared preferences.
 */
package com.velrerel.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.adapter.StarAdapter;
import com.velrerel.adapter.XuanXiangeAdapter;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.PingJiaMsgModel;
import com.velrerel.model.ShopModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.RegExUtil;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.view.MyGridView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店评价
 *
 */
public class MenDianPingJiaActivity extends BaseActivity {
    private LinearLayout line_back;
    private TextView tv_title, tv_submit;
    private LinearLayout line_project, line_select;//项目 上面

    private MyGridView gv_xuanxiang;
    /**
     * Created in setData once the tag data arrives and null until then, which is why the submit
     * click checks it before reading selections.
     */
    XuanXiangeAdapter xuanXiangeAdapter;
    private EditText edit_pingjia;
    private MyGridView line_pingStars;
    private StarAdapter adapter;//评价容器
    /**
     * Star states with one entry per star, where entry i is true when star i is lit; always
     * refilled to exactly five entries, all true at start.
     */
    private List<Boolean> list; //评价容器
    /**
     * Both come from the intent extras and are sent unchanged by the load request and by the
     * submit request.
     */
    private String order_id, shop_id;
    private PingJiaMsgModel model;
    /**
     * Score sent as score1. It starts at 5 to match the five lit stars and is recounted on every
     * star tap.
     */
    private int pingfen = 5;

    //---门店
    ImageView image_icon;
    TextView tv_name;
    ImageView image_qjd;
    TextView tv_adr;
    TextView tv_licheng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mendian_pingjia_activity);
        initView();
        // A missing extra gives null here, and JSONObject.put drops a key whose value is null, so
        // that id is simply left out of the request.
        shop_id = getIntent().getStringExtra("shop_id");
        order_id = getIntent().getStringExtra("order_id");
        BranchEvaluateList(shop_id, order_id);
    }

    private void initView() {
        // loader and options are inherited fields that setData uses for the shop icon; the same
        // placeholder drawable shows while loading, for an empty URI and on failure.
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.product_mr)
                .showImageForEmptyUri(R.drawable.product_mr)
                .showImageOnFail(R.drawable.product_mr).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        gv_xuanxiang = (MyGridView) findViewById(R.id.gv_xuanxiang);
        gv_xuanxiang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each tap flips only the tapped tag's flag, so several tags can be selected at
                // once. The grid has no items until setData sets xuanXiangeAdapter, so taps arrive
                // only after it exists.
                if (xuanXiangeAdapter.getSelected().get(position))
                    xuanXiangeAdapter.getSelected().set(position, false);
                else
                    xuanXiangeAdapter.getSelected().set(position, true);
                xuanXiangeAdapter.notifyDataSetChanged();
            }
        });

        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("门店评论");

        edit_pingjia = (EditText) findViewById(R.id.edit_pingjia);
        line_pingStars = (MyGridView) findViewById(R.id.line_pingStars);
        list = new ArrayList<>();
        // Five lit stars, matching the default pingfen of 5.
        for (int i = 0; i < 5; i++) {
            list.add(true);
        }
        adapter = new StarAdapter(this, list);
        line_pingStars.setAdapter(adapter);
        line_pingStars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the list so stars 0 through position are lit and the rest dark,
                // counting the lit ones into pingfen. Tapping position 2 gives true, true, true,
                // false, false and a pingfen of 3.
                list.clear();
                pingfen = 0;
                for (int i = 0; i < 5; i++) {
                    if (i <= position) {
                        list.add(i, true);
                        pingfen = pingfen + 1;
                    } else
                        list.add(i, false);

                }
                // A new StarAdapter over the same refilled list is set so the grid redraws with
                // the new states.
                adapter = new StarAdapter(MenDianPingJiaActivity.this, list);
                line_pingStars.setAdapter(adapter);
            }
        });

        //----门店
        image_icon = (ImageView) findViewById(R.id.image_icon);
        image_qjd = (ImageView) findViewById(R.id.image_qjd);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_adr = (TextView) findViewById(R.id.tv_adr);
        tv_licheng = (TextView) findViewById(R.id.tv_licheng);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        line_project = (LinearLayout) findViewById(R.id.line_project);
        line_select = (LinearLayout) findViewById(R.id.line_select);
    }

    /**
     * Called only from the load callback right after model is parsed, so model must already be
     * non-null here.
     */
    private void setData() {
        if (model.getBranchDetail() != null) {
            // Cleared first so a repeated call does not stack duplicate type labels.
            line_project.removeAllViews();
            ShopModel shopModel = model.getBranchDetail();
            loader.displayImage(shopModel.getIcon(), image_icon, options);
            tv_name.setText(shopModel.getName());
            tv_adr.setText(shopModel.getAddress());
            tv_licheng.setText(shopModel.getDistance());
            line_select.setVisibility(View.GONE);
            if (shopModel.getType_name() != null && !shopModel.getType_name().equals("")) {
                // type_name holds names joined by "|"; each piece becomes one inflated
                // shop_type_item in line_project, so a value with two pieces gives two labels.
                String[] typeNames = RegExUtil.split(shopModel.getType_name(), "|");

                for (int k = 0; k < typeNames.length; k++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.shop_type_item, null);
                    TextView tv_typeName = (TextView) view.findViewById(R.id.tv_typeName);
                    tv_typeName.setText(typeNames[k]);
                    line_project.addView(view);
                }
            }
        }

        if (model.getBranchTagList() != null) {
            // Replaces any earlier tag adapter; the selection flags this adapter holds are what
            // the submit click reads.
            xuanXiangeAdapter = new XuanXiangeAdapter(getApplicationContext(), model.getBranchTagList(), false);
            gv_xuanxiang.setAdapter(xuanXiangeAdapter);
        }
    }

    /**
     * 门店评价列表
     */
    private void BranchEvaluateList(String shop_id, String order_id) {
        // Wraps order_id and branch_id as one JSON string under the single form field "data";
        // BranchEvaluate_add uses the same envelope.
        showProgressDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", order_id);
            jsonObject.put("branch_id", shop_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("data", jsonObject.toString()));

        // HttpsPostThread3 runs the request and reports through the handler's onSuccess or
        // onFailure. Both callbacks dismiss dlg before anything else, so the dialog does not stay
        // open whichever way the request ends.
        new HttpsPostThread3(this, AppConfig.BranchEvaluateList, pairs, new MyHandler(
                new LoadDatahandler() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String error = jsonObject.optString("error");
                            String errorMsg = jsonObject.optString("errorMsg");
                            String time = jsonObject.optString("time");

                            // 记录时间差
                            if (!time.equals("")) {
                                int l = Integer.parseInt(DateUtill.getNowTimeCuo());
                                int x = Integer.parseInt(time);
                                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue(
                                        "timeCha", (l - x) + "");
                            }

                            // Only error "0" counts as success. Any other value, including a
                            // missing field, shows errorMsg instead.
                            if (!error.equals("") && error.equals("0")) {
                                if (jsonObject.has("data")) {

                                    Gson gson = new Gson();
                                    // Gson maps the data object onto PingJiaMsgModel. When the
                                    // response has no data key, setData is not called and the
                                    // screen stays empty without a message.
                                    model = gson.fromJson(jsonObject.optString("data"), PingJiaMsgModel.class);

                                    setData();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "数据解析异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        dlg.dismiss();
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT)
                                .show();
                    }
                })).start();
    }

    /**
     * 提交门店评价
     */
    private void BranchEvaluate_add(String order_id, String shop_id, String tag, String content) {
        // Posts the review. tag is the "|"-joined id string built by onClick and may be empty;
        // score1 is the current pingfen.
        showProgressDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", order_id);
            jsonObject.put("branch_id", shop_id);
            jsonObject.put("tag", tag);
            jsonObject.put("content", content);
            jsonObject.put("score1", pingfen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("data", jsonObject.toString()));

        new HttpsPostThread3(this, AppConfig.BranchEvaluate_add, pairs, new MyHandler(
                new LoadDatahandler() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String error = jsonObject.optString("error");
                            String errorMsg = jsonObject.optString("errorMsg");
                            String time = jsonObject.optString("time");

                            // 记录时间差
                            if (!time.equals("")) {
                                int l = Integer.parseInt(DateUtill.getNowTimeCuo());
                                int x = Integer.parseInt(time);
                                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue(
                                        "timeCha", (l - x) + "");
                            }

                            // On success the static isOnResume flag is raised and the activity
                            // finishes. On any other answer the form stays filled so the user can
                            // try again.
                            if (!error.equals("") && error.equals("0")) {
                                Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_SHORT).show();
                                AppConfig.isOnResume = true;
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "数据解析异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        super.onFailure(errorCode, errorMsg);
                        dlg.dismiss();
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT)
                                .show();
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
            case R.id.tv_submit:
                //评价
                String tag = "";
                if (xuanXiangeAdapter != null) {
                    // Walks the selection flags in order and joins the ids of selected tags with
                    // "|". With tags of id 3, 5 and 7 and the first and last selected, tag becomes
                    // "3|7". No selection, or no adapter yet, leaves tag empty.
                    for (int i = 0; i < xuanXiangeAdapter.getSelected().size(); i++) {
                        if (xuanXiangeAdapter.getSelected().get(i)) {
                            if(tag.equals(""))
                                tag = xuanXiangeAdapter.list.get(i).getId() + "";
                            else
                                tag = tag + "|" + xuanXiangeAdapter.list.get(i).getId();
                        }
                    }
                }
                String content = edit_pingjia.getText().toString();
                // Only the text is required; the star score and the tags may stay at their
                // defaults.
                if (content.equals("")) {
                    Toast.makeText(this, "评价内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    BranchEvaluate_add(order_id, shop_id, tag, content);
                }


                break;
        }

    }


}
