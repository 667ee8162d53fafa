/*
 * Hosts two pages in a ViewPager under a TabLayout, as EmployeeActivity does: the evaluations the
 * user wrote (MinePingJiaFragment) and the evaluations of the user's houses (PingJiaMineFragment).
 * Each tab gets a custom view from getTabView, without a badge.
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
import android.widget.TextView;

import butterknife.BindView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.fragment.MinePingJiaFragment;
import com.velnono.zcsk.activity.mine.fragment.PingJiaMineFragment;
import com.velnono.zcsk.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价
 */
public class PingJiaActivity extends BaseActivity {
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    List<String> titles;

    @Override
    protected int setLayoutId() {
        return R.layout.message;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextView(R.id.title, "评价");
        setTab();
    }

    private void setTab() {
        titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        titles.add("我的评价");
        titles.add("评价我的");
        fragments.add(new MinePingJiaFragment());
        fragments.add(new PingJiaMineFragment());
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
        v.findViewById(R.id.weiduBg).setVisibility(View.GONE);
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
