/*
 * Hosts a two-tab screen that switches between a company-listings fragment and a personal-listings
 * fragment inside a ViewPager, with a RadioGroup acting as the tab bar. Both fragments are built
 * with the same titleView. On creation it starts two server requests. One fetches per-tab counts
 * that are appended to the radio button labels. The other fetches two totals that are shown in
 * txtNum and txtNumJ. A broadcast receiver is registered in onCreate and unregistered in
 * onDestroy, and it reruns only the count request when either refresh action arrives.
 */
package com.velnono.zcsk.activity.old;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.MainFragmentPageAdapter;
import com.velnono.zcsk.activity.old.fragment.GongSiHomeFragment;
import com.velnono.zcsk.activity.old.fragment.MineHomeFragment;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GongSiHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.titleView)
    RelativeLayout titleView;
    @BindView(R.id.rbGongsi)
    RadioButton rbGongsi;
    @BindView(R.id.rbMine)
    RadioButton rbMine;
    @BindView(R.id.group)
    RadioGroup group;
    @BindView(R.id.txtNum)
    TextView txtNum;
    @BindView(R.id.txtNumJ)
    TextView txtNumJ;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Holds the pages in tab order. Index 0 must match the first RadioButton child and index 1 the
     * second, because page selection and tab checking map to each other by position.
     */
    private List<Fragment> fragemnts;
    /**
     * Filled with the server's key/value map by GetNumTask. It starts empty, so lookups before the
     * first response return null instead of throwing.
     */
    private Map<String, String> mapList = new HashMap<>();
    /**
     * Set by TotalNumTask from the Num field and shown only after that task reports success.
     */
    private String totalNum;
    private String totalNumJ;

    @Override
    protected int setLayoutId() {
        return R.layout.gongsi_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both actions reach the same receiver, so a refresh for either the sale list or the rent
        // list updates these counts.
        IntentFilter intentFilter = new IntentFilter("refresh.gongsi.list");
        intentFilter.addAction("refresh.gongsi.list.rent");
        registerReceiver(receiver, intentFilter);
        // Checks the first tab before any checked-change listener is attached, so this initial
        // selection does not run onCheckedChanged.
        RadioButton rb = (RadioButton) group.getChildAt(0);
        rb.setChecked(true);
        fragemnts = new ArrayList<>();


        fragemnts.add(GongSiHomeFragment.newInstance(titleView));
        fragemnts.add(MineHomeFragment.newInstance(titleView));


        MainFragmentPageAdapter adapter = new MainFragmentPageAdapter(getSupportFragmentManager(), fragemnts);

        // Setting the limit to the page count (here 2) keeps every page alive, so switching tabs
        // never recreates either fragment.
        viewpager.setOffscreenPageLimit(fragemnts.size());
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        setListener();
        // RadioGroup keeps a single checked-change listener, so this call replaces the anonymous
        // one set in setListener. Tab clicks are therefore handled by onCheckedChanged in this
        // class.
        group.setOnCheckedChangeListener(this);

        new GetNumTask().execute();
        // Passes the launching intent's type extra through as params[0]. GetNumTask reads the same
        // extra itself instead.
        new TotalNumTask().execute(getIntent().getStringExtra("type"));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Reads the id from the group instead of using checkedId; both identify the newly checked
        // button here. It restyles the pair so exactly one button shows the pressed drawable and
        // main color, then jumps to the matching page without animation.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rbGongsi:
                rbGongsi.setBackgroundResource(R.drawable.xuequ_left_press);
                rbGongsi.setTextColor(getResources().getColor(R.color.main_color));
                rbMine.setBackgroundResource(R.drawable.xuequ_right);
                rbMine.setTextColor(getResources().getColor(R.color.white));
                viewpager.setCurrentItem(0, false);
                break;
            case R.id.rbMine:
                rbGongsi.setBackgroundResource(R.drawable.xuequ_left);
                rbGongsi.setTextColor(getResources().getColor(R.color.white));
                rbMine.setBackgroundResource(R.drawable.xuequ_right_press);
                rbMine.setTextColor(getResources().getColor(R.color.main_color));
                viewpager.setCurrentItem(1, false);
                break;
        }

    }

    private void setListener() {
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping to a page checks the radio button at the same index. That in turn runs
                // the group's listener, which restyles the tabs.
                RadioButton rb = (RadioButton) group.getChildAt(position);
                rb.setChecked(true);
            }
        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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

    @OnClick(R.id.linearLayout)
    public void onViewClicked() {
        //跳转房源搜索页面
        Intent intent = new Intent(this, OldHouseSearchActivity.class);
        intent.putExtra("type", "4");
        startActivity(intent);
    }

    /**
     * Ignores the intent's action and extras; every received broadcast just refetches the per-tab
     * counts.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new GetNumTask().execute();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the registration does not outlive
        // the activity.
        unregisterReceiver(receiver);
    }


    class TotalNumTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("type", params[0]);
                // On success both totals are stored in fields and the marker string is returned.
                // Any exception returns an empty string, which onPostExecute ignores.
                String resultStr = HttpUtil.doPost(GongSiHomeActivity.this, "Basis/GetHouseCount", map);
                ActionResult result = ToolUtil.parseResult(resultStr);
                if (result.isSuccess()) {
                    totalNum = result.getMapList().get("Num");
                    totalNumJ = result.getMapList().get("zj_Num");
                    return "success";
                } else {
                    return result.getMessage();
                }
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the exact success marker updates the views. A server message is dropped without
            // showing a tip, unlike in GetNumTask.
            if (result.equals("success")) {
                txtNum.setText(totalNum);
                txtNumJ.setText(totalNumJ);
            }

        }
    }

    class GetNumTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("type", getIntent().getStringExtra("type"));
                String resultStr = HttpUtil.doPost(GongSiHomeActivity.this, "SecondHandHouse/HousesNum", map);
                ActionResult result = ToolUtil.parseResult(resultStr);
                // Stored before the success check, so even a failed response replaces the previous
                // map.
                mapList = result.getMapList();
                if (result.isSuccess()) {
                    return "success";
                } else {
                    return result.getMessage();
                }
            } catch (Exception e) {
                return "获取房源数量失败";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                // Each label is rewritten only when its count is present, so a missing count keeps
                // the old text. For example, a CompanyHousesNum of 12 gives the company label
                // followed by a space and 12.
                if (StringUtil.stringNotNull(mapList.get("CompanyHousesNum"))) {
                    rbGongsi.setText("公司房源 " + mapList.get("CompanyHousesNum"));
                }
                if (StringUtil.stringNotNull(mapList.get("MyHousesNum"))) {
                    rbMine.setText("我的房源 " + mapList.get("MyHousesNum"));
                }
            } else {
                // Shows either the server's message or the fixed fetch-failure text from the catch
                // block.
                showTip(result);
            }

        }
    }
}
