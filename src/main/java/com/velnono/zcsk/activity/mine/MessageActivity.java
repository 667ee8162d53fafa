/*
 * Hosts two pages in a ViewPager under a TabLayout, as EmployeeActivity does: my messages
 * (MineMessageFragment) and system messages (SystemMessageFragment). Each tab gets a custom view
 * (item_tab). The system tab's view carries the unread marker, kept in the static weiduBg so that
 * SystemMessageFragment can hide it once its page has been shown. PingJiaActivity hosts its own
 * pages the same way.
 */
package com.velnono.zcsk.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.MainFragmentPageAdapter;
import com.velnono.zcsk.activity.mine.fragment.MineMessageFragment;
import com.velnono.zcsk.activity.mine.fragment.SystemMessageFragment;
import com.velnono.zcsk.common.BaseActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity {
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * The system tab's unread marker; SystemMessageFragment hides it when its page is first shown.
     */
    public static RelativeLayout weiduBg;

    @Override
    protected int setLayoutId() {
        return R.layout.message;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextView(R.id.title, title());
        String[] titles = tabTitles();
        List<Fragment> fragments = pages();
        viewpager.setAdapter(new MainFragmentPageAdapter(getSupportFragmentManager(), fragments));
        tabs.setupWithViewPager(viewpager);
        viewpager.setOffscreenPageLimit(2);
        for (int i = 0; i < fragments.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
            badge(i, (RelativeLayout) v.findViewById(R.id.weiduBg));
            ((TextView) v.findViewById(R.id.tab_text)).setText(titles[i]);
            ((ImageView) v.findViewById(R.id.image)).setImageResource(R.drawable.tab_select);
            tabs.getTabAt(i).setCustomView(v);
        }
    }

    String title() {
        return "消息";
    }

    String[] tabTitles() {
        return new String[]{"我的消息", "系统消息"};
    }

    List<Fragment> pages() {
        return Arrays.<Fragment>asList(new MineMessageFragment(), new SystemMessageFragment());
    }

    /** Only the system tab shows the marker, with no number, until its page is shown. */
    void badge(int position, RelativeLayout badge) {
        if (position == 1) {
            weiduBg = badge;
            weiduBg.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }
}
