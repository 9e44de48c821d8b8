/*
 * Shows the detail page of one store. onCreate reads the "id" extra and, when it is non-empty,
 * Get_branch posts it with the current coordinates on a background thread. A successful reply is
 * decoded by Gson into the shared model field, and setData then fills the header, the project
 * chips, the comment rows with their stars and a WebView holding the HTML details. Share and
 * navigation taps read model, so they do nothing until a reply has arrived, while the two review
 * screens only need id. The tv_daodian_pay view opens a scanner with request code 30, and
 * onActivityResult forwards the scanned text as an order number.
 */
package com.velrerel.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.common.MyApplication;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.PingJiaModel;
import com.velrerel.model.ShopDetailModel;
import com.velrerel.utils.DateUtill;
import com.velrerel.utils.PermissionTool;
import com.velrerel.utils.SharedPreferencesUtil;
import com.velrerel.zbar.ScanCaptureAct;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for several views, so every tap except the phone row goes to
 * the onClick switch below, which first passes the view to BaseActivity.
 */
public class MenDianDetailActivity extends BaseActivity {

    private LinearLayout line_back, line_ss;
    private ImageView image_ss, image_icon;
    /**
     * Holds the last decoded store reply; it is null until Get_branch succeeds and is replaced by
     * each later successful reload.
     */
    private ShopDetailModel model;
    private TextView tv_title, tv_allPingJia, tv_shopName, tv_pingjiaNum, tv_yytime, tv_qijiandian;
    private TextView tv_shopPhone, tv_shopadr, tv_daodian_pay,tv_pcount,tv_zanwu;
    private LinearLayout line_zhichi, line_daohang, line_tel, line_pinglunList, line_web, line_plcontent,line_dianping,line_dw;
    /**
     * Store id from the launching intent; it is sent again on reloads and passed as shop_id to
     * both review screens.
     */
    private String id;
    /**
     * Right margin in pixels after each project chip; autoTextView also subtracts it from the
     * remaining row width after placing a chip.
     */
    final int itemMargins = 15;
    /**
     * Top margin in pixels for each chip row after the first; the first row is built with params
     * that have no margin.
     */
    final int lineMargins = 15;
    public String[] PERMISSIONS = {//所需的全部权限
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mendian_detail_activity);

        initView();
        // No request is sent for a null or empty id, so the page then shows only the static title
        // and the placeholders.
        id = getIntent().getStringExtra("id");
        if (id != null && !id.equals("")) {
            Get_branch(id);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // AppConfig.isOnResume works as a one-shot flag: it is cleared before the reload, so one
        // request goes out each time the flag is set rather than on every return to this screen.
        if (AppConfig.isOnResume == true){
            AppConfig.isOnResume = false;
            if (id != null && !id.equals("")) {
                Get_branch(id);
            }
        }

    }

    /**
     * Must run before any setData call, because setData uses loader, options, renoptions and the
     * views looked up here.
     */
    private void initView() {
        loader = ImageLoader.getInstance();
        // Store icon options: one placeholder covers loading, an empty URI and failure, and
        // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mendian_icon) //设置图片在加载期间显示的图片
                .showImageForEmptyUri(R.drawable.mendian_icon)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.mendian_icon)  //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Same caching and decoding policy as options but with a different placeholder; these
        // options are used for reviewer avatars in the comment rows.
        renoptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.grzx_md) //设置图片在加载期间显示的图片
                .showImageForEmptyUri(R.drawable.grzx_md)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.grzx_md)  //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        line_ss = (LinearLayout) findViewById(R.id.line_ss);
        // Makes the line_ss action visible; its tap opens the share panel in onClick once model
        // has a share block.
        line_ss.setVisibility(View.VISIBLE);
        line_ss.setOnClickListener(this);
        image_ss = (ImageView) findViewById(R.id.image_ss);
        image_ss.setImageDrawable(getResources().getDrawable(R.drawable.tjpy_wd));

        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("门店详情");

        tv_allPingJia = (TextView) findViewById(R.id.tv_allPingJia);
        tv_allPingJia.setOnClickListener(this);
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        tv_pingjiaNum = (TextView) findViewById(R.id.tv_pingjiaNum);
        tv_yytime = (TextView) findViewById(R.id.tv_yytime);
        tv_qijiandian = (TextView) findViewById(R.id.tv_qijiandian);
        tv_shopadr = (TextView) findViewById(R.id.tv_shopadr);
        tv_shopPhone = (TextView) findViewById(R.id.tv_shopPhone);
        line_zhichi = (LinearLayout) findViewById(R.id.line_zhichi);
        tv_pcount = (TextView) findViewById(R.id.tv_pcount);
        tv_zanwu = (TextView) findViewById(R.id.tv_zanwu);
        tv_daodian_pay = (TextView) findViewById(R.id.tv_daodian_pay);
        tv_daodian_pay.setOnClickListener(this);
        line_daohang = (LinearLayout) findViewById(R.id.line_daohang);
        line_daohang.setOnClickListener(this);
        // line_tel gets no listener here; setData attaches one only when the reply has a staff
        // entry.
        line_tel = (LinearLayout) findViewById(R.id.line_tel);
        line_plcontent = (LinearLayout) findViewById(R.id.line_plcontent);
        line_pinglunList = (LinearLayout) findViewById(R.id.line_pinglunList);
        line_web = (LinearLayout) findViewById(R.id.line_web);
        line_dianping = (LinearLayout) findViewById(R.id.line_dianping);
        line_dianping.setOnClickListener(this);
        image_icon = (ImageView) findViewById(R.id.image_icon);

    }

    DisplayImageOptions renoptions;

    /**
     * Fills every section from model, so it may run only after a successful decode; calling it
     * again replaces the comment rows and the WebView instead of appending to them.
     */
    private void setData() {
        tv_pingjiaNum.setText(model.getCommentnum() + "条评价");
        tv_pcount.setText("门店评价("+model.getCommentnum()+")");
        tv_shopName.setText(model.getName());
        loader.displayImage(model.getIcon(), image_icon, options);
        tv_shopadr.setText(model.getAddress());
        tv_yytime.setText("营业中 " + model.getBusiness_time());
        tv_qijiandian.setText(model.getStoretype());
        // Without a staff entry the phone text stays unchanged and tapping the row does nothing.
        if(model.getStaff()!=null){
            tv_shopPhone.setText(model.getStaff().getMobile());
            line_tel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The permission library asks for CALL_PHONE at runtime; the call is placed
                    // only if it is granted, and a refusal shows the missing-permission dialog.
                    AndPermission.with(MyApplication.getInstance())
                            .runtime()
                            .permission(Manifest.permission.CALL_PHONE)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {

                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    // The number is read from model when the permission result
                                    // arrives, so a reload in between dials the newer number.
                                    intent.setData(Uri.parse("tel:" + model.getStaff().getMobile()));
                                    startActivity(intent);
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    showMissingPermissionDialog();
                                }
                            })
                            .start();
                }
            });
        }

        //支持
        if (model.getProject() != null && model.getProject().size() > 0) {
            // The chip area is cleared and rebuilt only when the project list has entries; an
            // empty or absent list leaves it as it was.
            line_zhichi.removeAllViews();
            autoTextView(line_zhichi, model.getProject());
        }
        //评论
        line_pinglunList.removeAllViews();
        if (model.getComments() != null && model.getComments().size() > 0) {
            tv_zanwu.setVisibility(View.GONE);
            line_plcontent.setVisibility(View.VISIBLE);
            for (int i = 0; i < model.getComments().size(); i++) {
                // One row per comment, inflated fresh on each pass and appended in list order.
                View view = LayoutInflater.from(this).inflate(R.layout.pinglun_item, null);
                ImageView image_heard = (ImageView) view.findViewById(R.id.image_heard);
                TextView tv_yonghu = (TextView) view.findViewById(R.id.tv_yonghu);
                LinearLayout line_stars = (LinearLayout) view.findViewById(R.id.line_stars);
                TextView tv_pingfen = (TextView) view.findViewById(R.id.tv_pingfen);
                TextView tv_neirong = (TextView) view.findViewById(R.id.tv_neirong);
                TextView tv_ctime = (TextView) view.findViewById(R.id.tv_ctime);

                PingJiaModel model2 = model.getComments().get(i);
                loader.displayImage(model2.getAvatar(), image_heard, renoptions);
                // When isMobileNO accepts the name, the middle is masked by keeping indexes 0 to 2
                // and 7 to 10, so "12345678901" is shown as "123****8901"; any other name is shown
                // in full after the prefix.
                if (isMobileNO(model2.getUsername())) {
                    tv_yonghu.setText("用户" + model2.getUsername().substring(0, 3) + "****" + model2.getUsername().substring(7, 11));
                } else {
                    tv_yonghu.setText("用户" + model2.getUsername());
                }
                tv_pingfen.setText(model2.getScore1());
                tv_neirong.setText(model2.getContent());
                tv_ctime.setText(model2.getCreatetime());

                // The filled-star count is the score truncated toward zero, so "4.5" gives 4 and
                // "0.9" gives 0.
                int cou = 0;
                if (model2.getScore1() != null && !model2.getScore1().equals("")) {
                    cou = (int) Double.parseDouble(model2.getScore1());
                }

                line_stars.removeAllViews();
                // Always adds exactly five star views: the first cou use star_item and the rest
                // star_item2, so a score of 3 gives three star_item then two star_item2; an empty
                // score gives five star_item2, and a score of 5 or more fills all five.
                for (int j = 0; j < 5; j++) {
                    if (model2.getScore1() != null && !model2.getScore1().equals("")) {
                        if (j <= cou - 1) {
                            View view2 = LayoutInflater.from(this).inflate(R.layout.star_item, null);
                            line_stars.addView(view2);
                        } else {
                            View view2 = LayoutInflater.from(this).inflate(R.layout.star_item2, null);
                            line_stars.addView(view2);
                        }
                    } else {
                        View view2 = LayoutInflater.from(this).inflate(R.layout.star_item2, null);
                        line_stars.addView(view2);
                    }

                }

                line_pinglunList.addView(view);
            }

        } else {
            tv_zanwu.setVisibility(View.VISIBLE);
            line_plcontent.setVisibility(View.GONE);
        }


        //详情
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // TEXT_AUTOSIZING exists only from API 19, so older devices fall back to NORMAL.
        if (Build.VERSION.SDK_INT < 19) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        String detailstr = getHtmlData(model.getDetails());
        // The wrapped details are loaded from a string with no base URL, and UTF-8 is given as the
        // encoding.
        webView.loadDataWithBaseURL(null, detailstr, "text/html", "utf-8", null);
        line_web.removeAllViews();
        line_web.addView(webView);
    }

    /**
     * Wraps the details fragment, passed in as sql, in a full page. The page has a device-width
     * viewport with zoom turned off, a CSS rule that keeps images within the screen width, and a
     * jQuery script loaded over the network. Once the page is ready, the script strips width and
     * height attributes from images and from table and list elements, and stretches images to full
     * width. The fragment is inserted verbatim between the body tags.
     */
    private String getHtmlData(String sql) {
        String head = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head>" +
                "<script type='text/javascript' src='http://www.shop.example/js/jquery.js'></script>" +
                "<script>" +
                "$(function(){" +
                "$('img').each(function(){" +
                "$(this).removeAttr('width').removeAttr('height').css('width', '100%');" +
                "});" +
                "$('td,div,tr,table,li,ul').each(function(){" +
                "$(this).removeAttr('width').removeAttr('height');" +
                "});" +
                "});" +
                "</script>" +
                "<body>";
        String endstr = "</body></html>";

        String data = head + sql + endstr;
        return data;
    }


    /**
     * Lays the strings out as chips that wrap like text: each row is a horizontal LinearLayout
     * added to parant, and a chip starts a new row when its measured cost no longer fits the space
     * left. With an inner width of 600 and chips costing 200 each, the first chip leaves
     * (int)(600-200+0.5)-15 = 385 and the second leaves 170. The third needs more than 170, so it
     * opens a new row whose budget resets to 600 and then drops to 385.
     */
    private void autoTextView(LinearLayout parant, List<String> uls) {
        // The inner width comes from the last measure pass, so the result depends on parant having
        // been laid out before this runs.
        int __width = parant.getMeasuredWidth()
                // 计算parent的PaddingLeft和PaddingRight
                - parant.getPaddingRight() - parant.getPaddingLeft();

        LayoutInflater mLayoutInflater = getLayoutInflater();

        // A throwaway chip is inflated only to read its text size and horizontal compound padding;
        // the padding is added to each string's measured width.
        Paint mPaint = new Paint(); // 计算textView中字符串的长度.
        TextView mTextView = (TextView) mLayoutInflater.inflate(
                R.layout.zhichi_item, null);
        int lrMargins = mTextView.getCompoundPaddingLeft()
                + mTextView.getCompoundPaddingRight();

        // 默认的行布局属性
        LayoutParams linearParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(0, 0, itemMargins, 0);

        // 获取TextView上字符串的长度.(包括每个TextView的PaddingLeft和PaddingRight)
        mPaint.setTextSize(mTextView.getTextSize());

        LinearLayout horizontalLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        horizontalLayout.setLayoutParams(params1);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The first row is attached before the loop and uses params1, which has no top margin;
        // rows created later use linearParams2.
        parant.addView(horizontalLayout);

        LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearParams2.setMargins(0, lineMargins, 0, 0);

        // 当前行剩余的宽度
        int total_width = __width;
        for (int i = 0; i < uls.size(); i++) {
            String string = uls.get(i);
            // 判断parant中每个TextView中的字符串所占用的长度
            float width = mPaint.measureText(string);

            float strLength = width + lrMargins;

            // The comparison is strict, so a chip whose cost equals the remaining width also goes
            // to a new row.
            if (total_width > strLength) {
                addItemView(mLayoutInflater, horizontalLayout, linearParams,
                        string);
            } else {
                // 将上一个水平布局设置好总长度之后，剩余横间距重置设置到其中的最后一个TextView上。
                resetTextViewMarginsRight(horizontalLayout);
                // 换行，重新new LineLayout
                horizontalLayout = new LinearLayout(this);
                horizontalLayout.setLayoutParams(linearParams2);
                horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                addItemView(mLayoutInflater, horizontalLayout, linearParams,
                        string);
                parant.addView(horizontalLayout);

                // The new row's budget restarts from the full width; the subtraction after the
                // branch then charges it for the chip just placed.
                total_width = __width;
            }

            // The remaining width shrinks by the chip cost rounded to the nearest int and by the
            // right margin, which matches the margin set in linearParams.
            total_width = (int) (total_width - strLength + 0.5f) - itemMargins;
        }
        // The last row also loses its trailing margin, so no row ends with spare spacing.
        resetTextViewMarginsRight(horizontalLayout);

    }

    /**
     * Replaces the last child's params with plain WRAP_CONTENT ones, which drops the itemMargins
     * right margin it was added with; a row without children is left alone. The cast relies on
     * each child being a TextView, which holds for rows filled by addItemView.
     */
    private void resetTextViewMarginsRight(ViewGroup parant) {
        if (parant.getChildCount() == 0) {
            return;
        }
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 将剩余的空间重置设置到TextView上。
        ((TextView) parant.getChildAt(parant.getChildCount() - 1))
                .setLayoutParams(layoutParams);
    }

    /**
     * Each chip is inflated from zhichi_item without a parent and attached with the layoutParams
     * object passed in, which is shared by all chips.
     */
    private void addItemView(LayoutInflater mLayoutInflater, ViewGroup parant,
                             LayoutParams layoutParams, String frontItem) {
        TextView addMore = (TextView) mLayoutInflater.inflate(
                R.layout.zhichi_item, null);
        addMore.setText(frontItem);

        parant.addView(addMore, layoutParams);
    }


    /**
     * 获取门店信息
     *
     * @param type
     */
    private void Get_branch(String type) {
        // type holds the store id and is sent as branch_id together with AppConfig's current
        // longitude and latitude; the JSON goes out as a single form field named data.
        showProgressDialog();
        JSONObject object = new JSONObject();
        try {
            object.put("branch_id", type);
            object.put("lng", AppConfig.lontitude);
            object.put("lat", AppConfig.latitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", object.toString()));
        // The request runs on its own thread and reports back through MyHandler; both callbacks
        // dismiss dlg before handling the result.
        HttpsPostThread3 httpsThread = new HttpsPostThread3(this, AppConfig.Get_branch, params, new MyHandler(
                new LoadDatahandler() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        dlg.dismiss();
                        try {
                            JSONObject object = new JSONObject(data);
                            String error = object.optString("error");
                            String errorMsg = object.optString("errorMsg");
                            // When the reply carries a time value, the local value minus the
                            // server's is stored as text under timeCha, so a local 1000 against a
                            // server 990 stores "10".
                            String nowtime = object.optString("time");
                            if(!nowtime.equals("")){
                                int locationtime = Integer.parseInt(DateUtill.getNowTimeCuo());
                                int servertime = Integer.parseInt(nowtime);
                                int cha = locationtime -servertime;
                                SharedPreferencesUtil.getInstance(getApplicationContext()).setValue("timeCha",cha+"");
                            }

                            // Only an error field of exactly "0" counts as success; a missing
                            // field reads as "" through optString and, like any other code, shows
                            // errorMsg in a toast.
                            if (!error.equals("") && error.equals("0")) {
                                // A success without a data key leaves model and the views
                                // unchanged.
                                if (object.has("data") ) {
                                    Gson gson = new Gson();
                                    // Each successful reply replaces model with a newly decoded
                                    // object before the views are filled again.
                                    model = gson.fromJson(object.optString("data"), ShopDetailModel.class);
                                    setData();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(),
                                        errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String errorcode, String error_message) {
                        // Shows the handler's message; model keeps any earlier reply, so the page
                        // keeps showing the last loaded data.
                        super.onFailure(errorcode, error_message);
                        dlg.dismiss();
                        Toast.makeText(getApplicationContext(), error_message,
                                Toast.LENGTH_SHORT).show();
                    }
                }));
        httpsThread.start();
    }




    /**
     * Handles only request code 30, which the tv_daodian_pay branch uses to start the scanner;
     * other request codes, and result codes other than OK and CANCELED, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 扫描二维码/条码回传
        if (requestCode == 30) {
            if (resultCode == RESULT_OK) {
                // A non-empty scan result is passed unchanged as orderNo to ZhiFuZuHeActivity; a
                // missing or empty one shows showDialog_tishi instead.
                String orderNo = data.getStringExtra("SCAN_RESULT");
                if (orderNo != null && !orderNo.equals("")) {
                    startActivity(new Intent(getApplicationContext(), ZhiFuZuHeActivity.class).putExtra("orderNo", orderNo));
                } else {
                    showDialog_tishi();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "扫描失败", Toast.LENGTH_SHORT).show();
            }

        }
    }


    public String[] PERMISSIONS2 = {//所需的全部权限
            Manifest.permission.CAMERA,};

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.line_ss:
                // Sharing needs both a loaded reply and its share block; otherwise the tap does
                // nothing.
                if(model!=null && model.getShare()!=null){
                    UMImage image = new UMImage(this, R.drawable.logo144);
                    // The share card uses the reply's share URL, its title as both title and
                    // description, and the app logo as the thumbnail; the panel offers the four
                    // listed platforms and reports the outcome to umShareListener.
                    UMWeb web = new UMWeb(model.getShare().getUrl());
                    web.setTitle(model.getShare().getTitle());//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription(model.getShare().getTitle());//描述
                    new ShareAction(this)
                            .withMedia(web)
                            .setDisplayList(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener).open();


                }

                break;
            case R.id.line_dianping:
                // Both review screens receive the store id under the shop_id key.
                startActivity(new Intent(this, MenDianPingJiaActivity.class).putExtra("shop_id", id));
                break;

            case R.id.line_daohang:

                if (model != null) {
                    // Passes latitude before longitude, then the store name; nothing happens until
                    // model has loaded.
                    showDialog_daohang(model.getLat(),model.getLng(),model.getName());
                }

                break;

            case R.id.tv_allPingJia: { //更多评价信息界面
                Intent intent = new Intent(this, MenDianPingJiaListActivity.class);
                intent.putExtra("shop_id", id);
                startActivity(intent);
                break;
            }
            case R.id.tv_daodian_pay:

                // Runtime permissions exist from API 23, so newer devices ask for CAMERA through
                // the permission library, while older ones only check the camera with
                // PermissionTool before launching.
                if (Build.VERSION.SDK_INT >= 23) {
                    AndPermission.with(MyApplication.getInstance())
                            .runtime()
                            .permission(Manifest.permission.CAMERA)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {

                                    // The launch is wrapped so that a failure to start the scanner
                                    // shows a toast instead of ending the activity.
                                    try {
                                        Intent intent = new Intent();
                                        intent.setClass(MenDianDetailActivity.this, ScanCaptureAct.class);
                                        startActivityForResult(intent, 30);
                                    } catch (Exception e) {
                                        Toast.makeText(MenDianDetailActivity.this,
                                                "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
                                    }


                                }

                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    showMissingPermissionDialog();
                                }
                            })
                            .start();

                } else {
                    if (PermissionTool.isCameraCanUse()) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(MenDianDetailActivity.this, ScanCaptureAct.class);
                            startActivityForResult(intent, 30);
                        } catch (Exception e) {
                            Toast.makeText(MenDianDetailActivity.this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(MenDianDetailActivity.this, "相机打开失败,请检查相机是否可正常使用", Toast.LENGTH_LONG).show();
                    }
                }


                break;
        }

    }



    /**
     * Shows a toast naming the platform on success, error and cancel; onStart does nothing, and
     * onError also logs the throwable's message when one is given.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(MenDianDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MenDianDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MenDianDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

    };


}
