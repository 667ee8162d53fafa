/*
 * Shows a screen whose title and next step both depend on the Intent's type extra: "old" selects
 * the first title and FabuHomeActivity, and any other value selects the rental title and
 * FabuHomeRentActivity.
 */
package com.velnono.zcsk.activity.old;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.HouseApplication;
import com.velnono.zcsk.activity.rent.FabuHomeRentActivity;
import com.velnono.zcsk.common.BaseActivity;

public class AddHomeActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.add_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HouseApplication.addActivity(this);
        // The type extra must be present, because equals is called on it directly and a missing
        // extra throws NullPointerException here. The same test decides the target in
        // onViewClicked.
        if (getIntent().getStringExtra("type").equals("old")) {
            setTextView(R.id.title, "发布房源须知");
        } else {
            setTextView(R.id.title, "发布出租房源须知");
        }
    }

    @OnClick(R.id.toFabuHome)
    public void onViewClicked() {
        if (getIntent().getStringExtra("type").equals("old")) {
            openActivity(FabuHomeActivity.class);
        } else {
            openActivity(FabuHomeRentActivity.class);
        }
    }

}
