/*
 * Hosts two pages under tabs, as MessageActivity does: the evaluations the user wrote
 * (MinePingJiaFragment) and the evaluations of the user's houses (PingJiaMineFragment), without
 * badges.
 */
package com.velnono.zcsk.activity.mine;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.velnono.zcsk.activity.mine.fragment.MinePingJiaFragment;
import com.velnono.zcsk.activity.mine.fragment.PingJiaMineFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 评价
 */
public class PingJiaActivity extends MessageActivity {

    @Override
    String title() {
        return "评价";
    }

    @Override
    String[] tabTitles() {
        return new String[]{"我的评价", "评价我的"};
    }

    @Override
    List<Fragment> pages() {
        return Arrays.<Fragment>asList(new MinePingJiaFragment(), new PingJiaMineFragment());
    }

    @Override
    void badge(int position, RelativeLayout badge) {
        badge.setVisibility(View.GONE);
    }
}
