/*
 * Shows two tabs of rental houses, the company's and the user's own, as GongSiHomeRentFragment and
 * MineHomeRentFragment inside a ViewPager. The radio buttons and the pages stay in step: a swipe
 * checks the matching button, and a checked button switches the page and restyles both buttons. On
 * start it loads the per-tab counts into the button labels and a total into txtNum, both for the
 * intent's "type" extra. Broadcasts on either refresh action reload the per-tab counts until
 * onDestroy unregisters the receiver.
 */
package com.velnono.zcsk.activity.rent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.MainFragmentPageAdapter;
import com.velnono.zcsk.activity.rent.fragment.GongSiHomeRentFragment;
import com.velnono.zcsk.activity.rent.fragment.MineHomeRentFragment;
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

public class GongSiHomeRentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    @BindView(R.id.rbGongsi)
    RadioButton rbGongsi;
    @BindView(R.id.rbMine)
    RadioButton rbMine;
    @BindView(R.id.group)
    RadioGroup group;
    @BindView(R.id.txtNum)
    TextView txtNum;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.titleView)
    RelativeLayout titleView;
    private List<Fragment> fragemnts;
    private String totalNum;
    /**
     * Counts from the latest HousesNum reply, replaced on every GetNumTask run and read under the
     * keys CompanyHousesNum and MyHousesNum.
     */
    private Map<String, String> mapList = new HashMap<>();

    @Override
    protected int setLayoutId() {
        return R.layout.gongsi_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("refresh.gongsi.list");
        intentFilter.addAction("refresh.gongsi.list.rent");
        // Registered here and unregistered in onDestroy; both actions rerun GetNumTask.
        registerReceiver(receiver, intentFilter);
        // The first button is checked before any checked-change listener is attached, so none of
        // the listeners sees this change.
        RadioButton rb = (RadioButton) group.getChildAt(0);
        rb.setChecked(true);
        fragemnts = new ArrayList<Fragment>();
        fragemnts.add(GongSiHomeRentFragment.newInstance(titleView));
        fragemnts.add(MineHomeRentFragment.newInstance(titleView));
        MainFragmentPageAdapter adapter = new MainFragmentPageAdapter(getSupportFragmentManager(), fragemnts);
        // The limit equals the page count, so both fragments stay alive when the user switches
        // tabs.
        viewpager.setOffscreenPageLimit(fragemnts.size());
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        setListener();
        // Replaces the listener set in setListener, because a RadioGroup holds only one. From here
        // on, this activity's onCheckedChanged handles both paging and styling.
        group.setOnCheckedChangeListener(this);
        new GetNumTask().execute();
        // The total count uses the same type extra, which reaches the task as params[0].
        new TotalNumTask().execute(getIntent().getStringExtra("type"));
        findViewById(R.id.personal).setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rbGongsi:
                rbGongsi.setBackgroundResource(R.drawable.xuequ_left_press);
                rbGongsi.setTextColor(getResources().getColor(R.color.main_color));
                rbMine.setBackgroundResource(R.drawable.xuequ_right);
                rbMine.setTextColor(getResources().getColor(R.color.white));
                // Passing false switches pages without animation. The page-change listener then
                // checks the same button again, which does not change the selection.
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
        // A swipe checks the button at the same index, so the group's children have to be in page
        // order.
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) group.getChildAt(position)).setChecked(true);
            }

        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int index = 0; index < group.getChildCount(); index++) {
                    RadioButton rb = (RadioButton) group.getChildAt(index);
                    if (rb.isChecked()) {
                        viewpager.setCurrentItem(index, false);
                        break;
                    }
                }

            }
        });
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new GetNumTask().execute();
        }
    };

    @OnClick(R.id.btnSearch)
    public void onViewClicked() {
        Intent intentS = new Intent(this, RentHouseSearchActivity.class);
        intentS.putExtra("type", "4");
        startActivity(intentS);
    }

    /**
     * Returns "success" after reading Num into totalNum. Otherwise it returns the server message,
     * or "" if anything throws. onPostExecute updates txtNum only on success.
     */
    class TotalNumTask extends com.velnono.zcsk.task.AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", params[0]);
                String json = HttpUtil.doPost(GongSiHomeRentActivity.this, "Basis/GetHouseCount", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
                    totalNum = actionResult.getMapList().get("Num");
                    return "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                txtNum.setText(totalNum);
            }
        }
    }

    class GetNumTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            // Message returned when the request or the parsing throws.
            String result = "获取房源数量失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("type", getIntent().getStringExtra("type"));
                String json = HttpUtil.doPost(GongSiHomeRentActivity.this, "SecondHandHouse/HousesNum", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                // mapList is replaced before the success check, so a failed reply still overwrites
                // the stored counts.
                mapList = actionResult.getMapList();
                if (actionResult.isSuccess()) {


                    return "success";
                } else {
                    return actionResult.getMessage();
                }
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {


                // A label changes only when its count is present and non-empty; otherwise it keeps
                // its current text.
                if (StringUtil.stringNotNull(mapList.get("CompanyHousesNum"))) {
                    rbGongsi.setText("公司房源 " + mapList.get("CompanyHousesNum"));
                }

                if (StringUtil.stringNotNull(mapList.get("MyHousesNum"))) {
                    rbMine.setText("我的房源 " + mapList.get("MyHousesNum"));
                }

            } else {
                // Any non-success result, whether the server message or the default failure text,
                // is shown as a tip.
                showTip(result);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
