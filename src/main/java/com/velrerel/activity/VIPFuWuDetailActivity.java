/*
 * Shows one member-card article chosen by the "id" extra. onCreate sets up the header and WebView,
 * then calls Article_view only when the id is non-empty. Article_view posts the id as JSON text in
 * a "data" field. On success, the parsed VIPFuWuDetailBean fills the title and abstract TextViews,
 * and its HTML description is rendered in the NoScrollWebView.
 */
package com.velrerel.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.velrerel.BaseActivity;
import com.velrerel.R;
import com.velrerel.common.AppConfig;
import com.velrerel.https.HttpsPostThread3;
import com.velrerel.https.LoadDatahandler;
import com.velrerel.https.MyHandler;
import com.velrerel.model.VIPFuWuDetailBean;
import com.velrerel.view.NoScrollWebView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VIPFuWuDetailActivity extends BaseActivity{

    private TextView tv_vipTile,tv_vipBref;
    private NoScrollWebView webView;
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_fuwu_detail);
        initView();
        // Read after initView; a null or empty id skips the request and leaves the screen blank.
        id = getIntent().getStringExtra("id");
        if(!TextUtils.isEmpty(id)){
            Article_view();
        }
    }

    private void initView() {
        findViewById(R.id.line_back).setOnClickListener(this);
        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("会员卡详情");
        tv_vipTile = (TextView)findViewById(R.id.tv_vipTile);
        tv_vipBref = (TextView)findViewById(R.id.tv_vipBref);
        webView = (NoScrollWebView)findViewById(R.id.webViewNet);
        initWebview();
    }

    private void initWebview() {
        WebSettings startMSettings = webView.getSettings();
        // JavaScript and DOM storage are on. The app cache, database storage and HTTP cache are
        // off, so resources referenced by the HTML are fetched from the network on each load.
        startMSettings.setJavaScriptEnabled(true);
        startMSettings.setAppCacheEnabled(false);
        startMSettings.setDatabaseEnabled(false);
        startMSettings.setDomStorageEnabled(true);
        startMSettings.setLoadWithOverviewMode(true);
        // Overview mode with a single-column layout fits content to the view's width.
        startMSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        startMSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The client keeps navigation inside this WebView and refuses pages with certificate
        // errors.
        webView.setWebViewClient(new WebViewClient(){
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Loading the tapped URL here and returning true keeps link navigation inside
                    // this view instead of handing it to another app.
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("onPageFinished","----------onPageFinished ");
            }


            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                errorResponse.getStatusCode();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels that load rather than proceeding.
                handler.cancel();
            }
        });
    }

    /**
     * Fetches the article for the id field and fills the views from the reply.
     */
    private void Article_view(){
        showProgressDialog();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("data", paramObject.toString()));
        HttpsPostThread3 https = new HttpsPostThread3(this,AppConfig.Article_view, params,
                new MyHandler(new LoadDatahandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String error = jsonObject.optString("error");
                            String errorMsg = jsonObject.optString("errorMsg");
                            // Success only when "error" is exactly "0"; otherwise errorMsg is
                            // shown, or an empty toast when it is missing.
                            if (!error.equals("") && error.equals("0")) {
                                if (jsonObject.has("data")) {
                                    Gson gson = new Gson();
                                    Log.e("data",jsonObject.getString("data"));
                                    VIPFuWuDetailBean detailBean =  gson.fromJson(jsonObject.optString("data"),
                                            VIPFuWuDetailBean.class);

                                    if (detailBean != null){
                                        if(webView !=null){
                                            // Every "<img" tag gets an inline style that caps its
                                            // width at the view and keeps the aspect ratio. For
                                            // example, "<img src=a.png>" becomes "<img
                                            // style=\"max-width:100%;height:auto\" src=a.png>".
                                            String img = detailBean.getDesc().replace("<img" ,
                                                    "<img style=\"max-width:100%;height:auto\"");
                                            // With a null base URL, relative links in the
                                            // description have no base to resolve against, so only
                                            // absolute resource URLs can load.
                                            webView
                                                    .loadDataWithBaseURL(null, img, "text/html", "UTF-8", null);
                                        }
                                        // The title and abstract are set even when webView is
                                        // null.
                                        tv_vipTile.setText(detailBean.getTitle());
                                        tv_vipBref.setText(detailBean.getAbstracts());
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        errorMsg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String statusCode, String content) {
                        super.onFailure(statusCode, content);
                        // On failure the dialog closes and the failure content is shown as a
                        // toast; the views stay empty.
                        dlg.dismiss();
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
