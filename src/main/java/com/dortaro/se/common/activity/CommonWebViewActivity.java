/*
 * Shows a page in a WebView under a title bar, taking the title and the address from the "title"
 * and "url" intent extras.
 */
package com.dortaro.se.common.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;

/**
 * 网页：标题栏显示 title，WebView 加载 url
 */
public class CommonWebViewActivity extends BaseActivity {

    private WebView wv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initTitle("", getIntent().getStringExtra("title"), "");
        wv_content = findViewById(R.id.wv_content);
        wv_content.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, link navigation stays inside this WebView instead of going to
        // another app.
        wv_content.setWebViewClient(new WebViewClient());
        wv_content.loadUrl(getIntent().getStringExtra("url"));
    }
}
