/*
 * Opens the page named by the url extra after passing it through RestClient.map, with JavaScript
 * enabled. The top bar starts with an empty title and takes the page's title as each page reports
 * one.
 */
package com.syvaria.brick.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.net.RestClient;

/**
 * 网页（服务条款、资费标准、帮助中心等），标题取自网页
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView1;
    private TextView topbar_tv_title;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void findViewById() {
        webView1 = (WebView) findViewById(R.id.webView1);
        // This is the same view loadTopBar writes, so onReceivedTitle simply overwrites the empty
        // title.
        topbar_tv_title = (TextView) findViewById(R.id.topbar_tv_title);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
        // An empty title is passed only to wire the back arrow.
        loadTopBar("");
        webView1.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开
        webView1.setWebViewClient(new WebViewClient());
        webView1.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                topbar_tv_title.setText(title);
            }
        });
        webView1.loadUrl(RestClient.map(getIntent().getStringExtra("url")));
    }

    @Override
    public void onClick(View v) {
    }
}
