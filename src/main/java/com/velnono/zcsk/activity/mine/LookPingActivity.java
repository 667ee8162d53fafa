/*
 * Shows one evaluation, read-only. The list screens (MinePingJiaFragment, PingJiaMineFragment)
 * copy every entry of the row into the intent as a string extra; this screen shows the writer's
 * head icon and name, the time, the house number and the text.
 */
package com.velnono.zcsk.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import butterknife.BindView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;

/**
 * 查看评价
 */
public class LookPingActivity extends BaseActivity {
    @BindView(R.id.imageHead)
    ImageView imageHead;

    @Override
    protected int setLayoutId() {
        return R.layout.look_ping;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glide(this, getIntent().getStringExtra("CreatUserIcon"), imageHead, R.drawable.icon_head);
        setTextView(R.id.name, getIntent().getStringExtra("CreatUserName"));
        setTextView(R.id.time, getIntent().getStringExtra("CreatUserTime"));
        setTextView(R.id.houseNum, getIntent().getStringExtra("HouseNo"));
        setTextView(R.id.txtContent, getIntent().getStringExtra("Contents"));
    }
}
