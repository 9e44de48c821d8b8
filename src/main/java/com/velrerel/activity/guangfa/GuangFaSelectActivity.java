/*
 * Shows a web page passed in by the caller, titled either as the card agreement or as the progress
 * lookup. onCreate reads the url and isXieYi extras before initView, because initView uses both to
 * pick the title and load the page.
 */
package com.velrerel.activity.guangfa;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrerel.BaseActivity;
import com.velrerel.R;

/**
 * 广发信用卡协议 / 进度查询网页
 */
public class GuangFaSelectActivity extends BaseActivity {

    private WebView webView;
    private String url;
    private int isXieYi=0;//0不是协议 1是协议
    private LinearLayout line_back;
    private TextView tv_title;
    private TextView tv_detail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        url=getIntent().getStringExtra("url");
        // A missing extra defaults to 0, so any caller that omits it gets the progress title; only
        // 1 selects the agreement title.
        isXieYi=getIntent().getIntExtra("isXieYi",0);
        initView();

    }

    private void initView() {

        line_back=(LinearLayout)findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title=(TextView)findViewById(R.id.tv_title);
        if(isXieYi==1){
            tv_title.setText("广发信用卡协议");
        }else{
            tv_title.setText("进度查询");
        }

        tv_detail=(TextView)findViewById(R.id.tv_detail);
        webView=(WebView)findViewById(R.id.webView);
        webView.setFocusable(false);
        // JavaScript is enabled so pages that build their content with scripts render in the view.
        webView.getSettings().setJavaScriptEnabled(true);

        // Any SSL certificate error cancels the load, so a page with a bad certificate is not
        // shown.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                handler.cancel();
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back area is handled here; it closes this screen and returns to the caller.
        switch(v.getId()){
            case R.id.line_back:
                finish();
                break;
        }
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                Log.d("进度条",newProgress+"");
            } else {
                Log.d("进度条",newProgress+"");
            }
            super.onProgressChanged(view, newProgress);
        }

    }
}
