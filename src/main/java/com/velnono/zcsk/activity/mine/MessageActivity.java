/*
 * Hosts two pages in a ViewPager under a TabLayout: my messages (MineMessageFragment) and system
 * messages (SystemMessageFragment), as EmployeeActivity does. Each tab gets a custom view from
 * getTabView. The system tab's view carries the unread marker, kept in the static weiduBg so that
 * SystemMessageFragment can hide it once its page has been shown.
 */
package com.velnono.zcsk.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.fragment.MineMessageFragment;
import com.velnono.zcsk.activity.mine.fragment.SystemMessageFragment;
import com.velnono.zcsk.common.BaseActivity;

import java.util.ArrayList;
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
    List<String> titles;

    @Override
    protected int setLayoutId() {
        return R.layout.message;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextView(R.id.title, "消息");
        setTab();
    }

    private void setTab() {
        titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        titles.add("我的消息");
        titles.add("系统消息");
        fragments.add(new MineMessageFragment());
        fragments.add(new SystemMessageFragment());
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), titles, fragments);
        viewpager.setAdapter(adapter);
        tabs.setupWithViewPager(viewpager);
        tabs.setTabsFromPagerAdapter(adapter);
        viewpager.setOffscreenPageLimit(2);
        for (int i = 0; i < fragments.size(); i++) {
            tabs.getTabAt(i).setCustomView(getTabView(i));
        }
    }

    public View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        RelativeLayout badge = (RelativeLayout) v.findViewById(R.id.weiduBg);
        // Only the system tab shows the marker, with no number, until its page is shown.
        if (position == 1) {
            weiduBg = badge;
            weiduBg.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
        TextView txt_title = (TextView) v.findViewById(R.id.tab_text);
        txt_title.setText(titles.get(position));
        ImageView img_title = (ImageView) v.findViewById(R.id.image);
        img_title.setImageResource(R.drawable.tab_select);
        return v;
    }

    public class MyAdapter extends FragmentStatePagerAdapter {
        List<String> titles;
        List<Fragment> fragments;

        public MyAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
