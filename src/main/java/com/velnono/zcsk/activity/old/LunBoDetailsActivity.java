package com.velnono.zcsk.activity.old;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;

/**
 * The page behind a banner or advert: the "title" extra in the title bar, the "link" extra in
 * the web view.
 */
public class LunBoDetailsActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected int setLayoutId() {
        return R.layout.lunbo_details;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextView(R.id.title, getIntent().getStringExtra("title"));
        // Pages the link leads to open here too, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        showWebView(webView, getIntent().getStringExtra("link"));
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
}
