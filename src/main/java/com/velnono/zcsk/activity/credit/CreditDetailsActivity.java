/*
 * Displays a web view with the "content" string extra from the launching intent. setLayoutId
 * supplies the layout to BaseActivity, and after super.onCreate has run, the bound webView and
 * that extra are passed to the inherited showWebView.
 */
package com.velnono.zcsk.activity.credit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import butterknife.BindView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;

public class CreditDetailsActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected int setLayoutId() {
        return R.layout.credit_details;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showWebView(webView,getIntent().getStringExtra("content"));
    }
}
