/*
 * Shows two pages in a ViewPager, a home fragment and a text fragment, which are switched by a
 * two-button radio group styled as tabs. onCreate checks the first button, builds both fragments
 * and the pager, and links the pager and the group in both directions. Selecting a tab restyles
 * both buttons and jumps to the matching page without animation, and swiping the pager checks the
 * radio button with the same index.
 */
package com.velnono.zcsk.activity.old;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.MainFragmentPageAdapter;
import com.velnono.zcsk.activity.old.fragment.XueQuHomeFragment;
import com.velnono.zcsk.activity.old.fragment.XueQuTxtFragment;
import com.velnono.zcsk.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class XueQuHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.titleView)
    RelativeLayout titleView;
    @BindView(R.id.group)
    RadioGroup group;
    @BindView(R.id.rbHome)
    RadioButton rbHome;
    @BindView(R.id.rbTxt)
    RadioButton rbTxt;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    private List<Fragment> fragemnts;

    @Override
    protected int setLayoutId() {
        return R.layout.xuequ_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first button is checked before any listener is attached, so this does not trigger
        // restyling or a page change.
        RadioButton button = (RadioButton) group.getChildAt(0);
        button.setChecked(true);
        fragemnts = new ArrayList<Fragment>();
        // The home fragment is given titleView, so it can work with the activity's title bar.
        fragemnts.add(XueQuHomeFragment.newInstance(titleView));
        fragemnts.add(XueQuTxtFragment.newInstance());
        MainFragmentPageAdapter pageAdapter = new MainFragmentPageAdapter(getSupportFragmentManager(), fragemnts);
        // The limit equals the page count (2), so both fragments stay in memory when the user
        // switches between them.
        viewpager.setOffscreenPageLimit(fragemnts.size());
        viewpager.setAdapter(pageAdapter);
        viewpager.setCurrentItem(0);
        setListener();
        // Set after setListener, so this activity's onCheckedChanged replaces the anonymous group
        // listener registered there.
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Each case sets the checked tab's pressed background and main colour and turns the other
        // tab white, so exactly one tab looks selected.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rbHome:
                rbHome.setBackgroundResource(R.drawable.xuequ_left_press);
                rbHome.setTextColor(getResources().getColor(R.color.main_color));
                rbTxt.setBackgroundResource(R.drawable.xuequ_right);
                rbTxt.setTextColor(getResources().getColor(R.color.white));
                // false switches the page immediately, with no swipe animation.
                viewpager.setCurrentItem(0, false);
                break;
            case R.id.rbTxt:
                rbHome.setBackgroundResource(R.drawable.xuequ_left);
                rbHome.setTextColor(getResources().getColor(R.color.white));
                rbTxt.setBackgroundResource(R.drawable.xuequ_right_press);
                rbTxt.setTextColor(getResources().getColor(R.color.main_color));
                viewpager.setCurrentItem(1, false);
                break;
        }
    }

    private void setListener() {
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) group.getChildAt(position)).setChecked(true);
            }
        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked button by its position in the group rather than by its id, so
                // page i corresponds to child i.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb.isChecked()) {
                        viewpager.setCurrentItem(i, false);
                        break;
                    }
                }
            }
        });
    }
}
