/*
 * Hosts two pages in a ViewPager under a TabLayout: the company's employees (CompanyEmFragment)
 * and the employees waiting for review (WaitEmFragment). setTab builds the titles and fragments in
 * matching order and hands both lists to MyAdapter. It then links the tabs to the pager and
 * replaces each tab with a custom view from getTabView. The second tab's view carries a badge with
 * the current user's pending-employee count.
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
import com.velnono.zcsk.activity.mine.fragment.CompanyEmFragment;
import com.velnono.zcsk.activity.mine.fragment.WaitEmFragment;
import com.velnono.zcsk.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class EmployeeActivity extends BaseActivity {
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Filled by setTab and read by getTabView, so setTab must run before any tab view is built;
     * the same list is also handed to MyAdapter.
     */
    List<String> titles;


    @Override
    protected int setLayoutId() {
        return R.layout.message;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextView(R.id.title, "员工");
        setTab();
    }

    private void setTab() {
        titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        titles.add("公司员工");
        titles.add("待审核员工");
        fragments.add(new CompanyEmFragment());
        fragments.add(new WaitEmFragment());
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), titles, fragments);
        viewpager.setAdapter(adapter);
        tabs.setupWithViewPager(viewpager);
        // This call rebuilds the tabs from the adapter, so the custom views are set only
        // afterwards; if they were set earlier they would be replaced.
        tabs.setTabsFromPagerAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        viewpager.setOffscreenPageLimit(2);
        for (int i = 0; i < fragments.size(); i++) {
            tabs.getTabAt(i).setCustomView(getTabView(i));
        }
    }

    public View getTabView(int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        RelativeLayout weiduBg = (RelativeLayout) v.findViewById(R.id.weiduBg);
        TextView txtNum = (TextView) v.findViewById(R.id.txtNum);
        // The first tab never shows a badge. The second shows getWaitEm() unless it is "0"; for
        // example, "3" shows a badge reading 3.
        if (position == 0) {
            weiduBg.setVisibility(View.GONE);
        } else {
            if (getCurrentUser().getWaitEm().equals("0")) {
                weiduBg.setVisibility(View.GONE);
            } else {
                weiduBg.setVisibility(View.VISIBLE);
                txtNum.setText(getCurrentUser().getWaitEm());
            }
        }
        TextView txt_title = (TextView) v.findViewById(R.id.tab_text);
        txt_title.setText(titles.get(position));
        ImageView img_title = (ImageView) v.findViewById(R.id.image);
        img_title.setImageResource(R.drawable.tab_select);
        return v;
    }

    /**
     * Serves fragments and titles by position from the two lists passed in, so both lists must
     * have the same order and length.
     */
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
