/*
 * Shows an article's detail page in a WebView, with share and like actions. onCreate takes an
 * article id or a plain url from the Intent. With an id it posts to the article endpoint, fills
 * the view and like counts from the reply and then loads the article's url; without one it loads
 * the url directly. The parsed FaXianModel is kept in model, which sharing needs, and is copied
 * with the list position into FaXianActivity's static fields. The like action reposts the same id
 * to another endpoint and refreshes the counts the same way.
 */
package com.velrerel.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.FaXianActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.common.ProgressWebView;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.FaXianModel;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精彩文章详情
 */
public class HuoDongDetailActivity extends BaseActivity {
    private LinearLayout line_back;
    private TextView tv_title;
    private ProgressWebView webView;
    /**
     * Article id from the Intent. When non-empty it wins over url and also enables the like
     * action.
     */
    private String id;
    private String url;
    /**
     * Null until a detail or like request succeeds; sharing does nothing while it is null.
     */
    FaXianModel model;
    private LinearLayout line_ss;
    private ImageView image_ss;
    /**
     * Index of the item in the discover list, 0 when the extra is absent, handed back so that list
     * can refresh that row.
     */
    private int position;

    TextView tv_see;//看过
    TextView tv_zan;//赞
    private LinearLayout line_zan;//赞
    private LinearLayout line_see;//看过

    private String zan;
    private String see;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huodong_detail_activity);
        id = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        position = getIntent().getIntExtra("position",0);
        initView();
        // An empty id counts as absent, so an Intent with id "" and a url loads the url directly
        // without a server call.
        if(id!=null&&!id.equals("")){
            UpdateArticle(id);
        }else if(url!=null&&!url.equals("")){
            webView.loadUrl(url);
        }
    }

    private void initView() {
        line_back = findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("详情");

        line_ss = findViewById(R.id.line_ss);
        line_ss.setVisibility(View.VISIBLE);
        line_ss.setOnClickListener(this);
        image_ss = findViewById(R.id.image_ss);
        image_ss.setImageDrawable(this.getResources().getDrawable(R.drawable.tjpy_wd));

        tv_see = findViewById(R.id.tv_see);
        tv_zan = findViewById(R.id.tv_zan);
        line_zan = findViewById(R.id.line_zan);
        line_see = findViewById(R.id.line_see);
        line_zan.setOnClickListener(this);
        line_see.setOnClickListener(this);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setFocusable(false);/*不需要获取焦点,也不需要聚焦*/
        WebSettings settings = webView.getSettings();
        // SINGLE_COLUMN together with a wide viewport lays the page out to the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置Web视图
        settings.setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error leaves the page unloaded instead of proceeding, and no
                // prompt is shown to the user.
                handler.cancel(); // 证书无效时不加载
            }
        });
    }

    /**
     * 获取文章详情
     */
    private void UpdateArticle(String id) {
        // The body is one form field "data" holding JSON such as {"article_id":"12"}; the dialog
        // opened here is dismissed in both callbacks below.
        showProgressDialog();
        JSONObject obj = new JSONObject();
        try {
            obj.put("article_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", obj.toString()));
        MyHandler handler = new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("拉到的数据", jsonObject.toString());
                    String error = jsonObject.optString("error");
                    String msg = jsonObject.optString("errorMsg");
                    // Only an error value of exactly "0" counts as success. A missing key gives ""
                    // from optString and falls to the toast with errorMsg, which may itself be
                    // empty.
                    if (!error.equals("") && error.equals("0")) {
                        Gson gson = new Gson();
                        // Replaces model, so later shares use this reply's url, title and
                        // abstract.
                        model = gson.fromJson(jsonObject.optString("data"), FaXianModel.class);
                        /**回调修改发现列表item*/
                        FaXianActivity.isOnResume = true;
                        FaXianActivity.model = model;
                        FaXianActivity.position = position;
                        tv_see.setText(model.getArticle_user_count());//看过
                        tv_zan.setText(model.getFabulous_count());//赞
                        // The page is loaded only after the detail arrives, so the WebView stays
                        // blank until then, or for good if the request fails.
                        webView.loadUrl(model.getUrl());
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        HttpsPostThread3 thread = new HttpsPostThread3(this, AppConfig.UpdateArticle, params, handler);
        thread.start();
    }

    /**
     * Like request: same body and reply handling as UpdateArticle, but it posts to the like
     * endpoint and does not reload the page, only refreshing model, the list callback fields and
     * the two counters.
     */
    private void UpdateArticleFabulous(String id) {
        showProgressDialog();
        JSONObject obj = new JSONObject();
        try {
            obj.put("article_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", obj.toString()));
        MyHandler handler = new MyHandler(new LoadDatahandler() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Log.d("拉到的数据", jsonObject.toString());
                    String error = jsonObject.optString("error");
                    String msg = jsonObject.optString("errorMsg");
                    if (!error.equals("") && error.equals("0")) {
                        Gson gson = new Gson();
                        model = gson.fromJson(jsonObject.optString("data"), FaXianModel.class);
                        /**回调修改发现列表item*/
                        FaXianActivity.isOnResume = true;
                        FaXianActivity.model = model;
                        FaXianActivity.position = position;
                        tv_see.setText(model.getArticle_user_count());//看过
                        tv_zan.setText(model.getFabulous_count());//赞
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
                dlg.dismiss();
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        HttpsPostThread3 thread = new HttpsPostThread3(this, AppConfig.UpdateArticleFabulous, params, handler);
        thread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results coming back from the share targets' screens to the share library so
        // umShareListener receives them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share library's hold on this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.line_ss:
                //分享
                if (model == null) {
                    return;
                }
                // Pages opened by url alone never set model and stop at the return above; a model
                // whose url is empty gets the toast instead.
                if (model.getUrl() != null && !model.getUrl().equals("")) {
                    UMImage image = new UMImage(this, R.drawable.logo144);//分享icon
                    UMWeb web = new UMWeb(model.getUrl());//分享的链接
                    web.setTitle(model.getTitle());//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription(model.getAbstracts());//描述
                    // Opens a share panel limited to four targets; the outcome arrives at
                    // umShareListener.
                    new ShareAction(this)
                            .withMedia(web)
                            .setDisplayList(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener)
                            .open();
                } else {
                    Toast.makeText(this, "该文章暂不支持分享功能", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.line_zan:
                // Liking needs the article id, so pages opened only by url ignore this tap.
                if (id != null && !id.equals("")) {
                    UpdateArticleFabulous(id);
                }
                break;
        }
    }
    /**
     * Reports each share outcome by a toast prefixed with the platform name; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(HuoDongDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(HuoDongDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // t may be null, so its message is logged only when present.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(HuoDongDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };
}
