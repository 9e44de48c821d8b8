/*
 * Shows a web page in a ProgressWebView, taking the address and header text from the launching
 * Intent's url and title extras. The back control steps through the page history before closing
 * the screen.
 */
package com.velrerel.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velrerel.BaseActivity;
import com.velrerel.R;

/**
 * 公用网页：打开调用方传入的 url，标题为传入的 title
 */
public class BaseWebActivity extends BaseActivity {
    private TextView tv_title;
    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baseweb);
        findViewById(R.id.line_back).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this view instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url extra, the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.line_back) {
            // 网页能后退时先后退
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }
}
