/*
 * Builds four DaoKeFragment pages from two parallel arrays, where keys[i] names the intent extra
 * and titles[i] is its heading. The pages go through MainFragmentPageAdapter under a TabLayout.
 * Every page is kept alive, and the tab texts are set after setupWithViewPager.
 */
package com.velnono.zcsk.activity.newhouse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.MainFragmentPageAdapter;
import com.velnono.zcsk.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A project's guides, one tab each: the DkGuide, Dk2Guide, JyGuide and XsGuide extras, each shown
 * by a DaoKeFragment under its tab title.
 */
public class DaoKeActivity extends BaseActivity {

    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    protected int setLayoutId() {
        return R.layout.daoke_guide;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] keys = {"DkGuide", "Dk2Guide", "JyGuide", "XsGuide"};
        String[] titles = {"带看指导", "带看指导二", "结佣指导", "销售指导"};
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            fragments.add(DaoKeFragment.newInstance(getIntent().getStringExtra(keys[i]), titles[i]));
        }
        viewpager.setAdapter(new MainFragmentPageAdapter(getSupportFragmentManager(), fragments));
        // The limit equals the page count, so all four fragments stay in memory and switching tabs
        // rebuilds none of them.
        viewpager.setOffscreenPageLimit(fragments.size());
        tabs.setupWithViewPager(viewpager);
        // setupWithViewPager makes the tabs from the adapter, which gives no page titles, so the
        // text is set afterwards; keys and titles must stay the same length.
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).setText(titles[i]);
        }
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
}
