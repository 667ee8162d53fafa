/*
 * Shows the user agreement. The heading comes from the "title" extra; the terms are the text of
 * the layout.
 */
package com.velnono.zcsk.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;

/**
 * 用户协议
 */
public class XieYiActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.xie_yi;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextView(R.id.title, getIntent().getStringExtra("title"));
    }
}
