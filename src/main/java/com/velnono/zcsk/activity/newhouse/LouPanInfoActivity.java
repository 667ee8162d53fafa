/*
 * Shows one property's details in three stacked sections inside a scroll view, with a three-tab
 * bar kept in step with the scroll position in both directions. The flag tabInterceptTouchEventTag
 * decides which side leads: a touch on wrapperFl sets it so that picking a tab scrolls to its
 * section, and a touch on the scroll view clears it so that scrolling picks the tab. Section
 * offsets are measured on the first window focus change and again after each layout once the
 * fetched text is in place, and serve both as scroll targets and as tab thresholds.
 * GetDataTask posts the intent's "id" to "NewHouse/HousesInfoDetails" and
 * writes the returned fields into the three sections.
 */
package com.velnono.zcsk.activity.newhouse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LouPanInfoActivity extends BaseActivity implements ObservableScrollView.ScrollViewListener {

    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.wrapperFl)
    FrameLayout wrapperFl;

    @BindView(R.id.scrollView)
    ObservableScrollView scrollView;

    @BindView(R.id.containerLl)
    LinearLayout containerLl;


    /**
     * True while tab selections should drive scrolling. It starts true so tab taps work before any
     * touch, and it is false while the scroll view is being dragged, so tab changes made by
     * onScrollChanged do not scroll back.
     */
    private boolean tabInterceptTouchEventTag = true;
    /**
     * Index of the selected tab (0 to 2), kept so onScrollChanged only selects a tab when it
     * differs.
     */
    private int currentPosition = 0;
    List<String> titles;
    private ViewGroup firstFloorVg;
    private ViewGroup secondFloorVg;
    private ViewGroup thirdFloorVg;
    /**
     * Guard so offsets are measured only on the first focus change.
     */
    private boolean firstAlreadyInflated = true;
    /**
     * Pixel distance from the top of the first section to the top of the second. It is both the
     * scroll target for tab 1 and the y limit between tabs 0 and 1.
     */
    private int secondFloorVgPositionDistance;
    private int thirdFloorVgPositionDistance;
    /**
     * Replaced wholesale by the server's field map on a successful fetch.
     */
    private Map<String, String> mapList = new HashMap<>();

    @Override
    protected int setLayoutId() {
        return R.layout.loupan_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();

        new GetDataTask().execute();
    }

    private void initViews() {
        // Title order sets the tab indices, which must match the section order and the cases in
        // onTabSelected and onScrollChanged.
        titles = new ArrayList<>();
        titles.add("基本信息");
        titles.add("物业参数");
        titles.add("配套信息");

        for (int i = 0; i < titles.size(); i++) {
            tabs.addTab(tabs.newTab().setCustomView(getTabView(i)));
        }

        // The sections are added to containerLl in this order, and the measured offsets depend on
        // the first being on top.
        firstFloorVg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_floor_first, null);
        secondFloorVg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_floor_second, null);
        thirdFloorVg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_floor_third, null);
        containerLl.addView(firstFloorVg);
        containerLl.addView(secondFloorVg);
        containerLl.addView(thirdFloorVg);
    }

    /**
     * Reads titles, so it may only be called after initViews has filled it. The status badge is
     * always hidden.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        RelativeLayout weiduBg = (RelativeLayout) view.findViewById(R.id.weiduBg);
        weiduBg.setVisibility(View.GONE);
        TextView txt_title = (TextView) view.findViewById(R.id.tab_text);
        txt_title.setText(titles.get(position));
        ImageView img_title = (ImageView) view.findViewById(R.id.image);
        img_title.setImageResource(R.drawable.tab_select);
        return view;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on the first focus change whether focus is gained or lost.
        if (firstAlreadyInflated) {
            firstAlreadyInflated = false;
            int[] firstFloorVgPosition = new int[2];
            int[] secondFloorVgPosition = new int[2];
            int[] thirdFloorVgPosition = new int[2];
            firstFloorVg.getLocationOnScreen(firstFloorVgPosition);
            secondFloorVg.getLocationOnScreen(secondFloorVgPosition);
            thirdFloorVg.getLocationOnScreen(thirdFloorVgPosition);
            int firstFloorVgPositionAnchor = firstFloorVgPosition[1];
            int secondFloorVgPositionAnchor = secondFloorVgPosition[1];
            int thirdFloorVgPositionAnchor = thirdFloorVgPosition[1];
            // Offsets are relative to the first section, so they line up with the scroll view's y.
            // For example, tops at screen y 300, 1100 and 1500 give distances of 800 and 1200.
            secondFloorVgPositionDistance = secondFloorVgPositionAnchor - firstFloorVgPositionAnchor;
            thirdFloorVgPositionDistance = thirdFloorVgPositionAnchor - firstFloorVgPositionAnchor;
        }
    }

    private void initListeners() {

        // Returning false lets the touch carry on to the views inside. The listener only records
        // that the user is working the tab area.
        wrapperFl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tabInterceptTouchEventTag = true;
                return false;
            }
        });

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentPosition = tab.getPosition();
                // Skipped when the selection came from onScrollChanged, so it does not fight the
                // user's scroll.
                if (tabInterceptTouchEventTag) {
                    scrollView.computeScroll();
                    switch (currentPosition) {
                        case 0:
                            scrollView.smoothScrollTo(0, 0);
                            break;
                        case 1:
                            scrollView.smoothScrollTo(0, secondFloorVgPositionDistance);
                            break;
                        case 2:
                            scrollView.smoothScrollTo(0, thirdFloorVgPositionDistance);
                            break;
                    }
                }
            }

            // Left empty; tapping the tab that is already selected does not scroll again.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        scrollView.setScrollViewListener(this);
        // Clears the flag on any touch in the scroll view and returns false so scrolling still
        // happens.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tabInterceptTouchEventTag = false;
                return false;
            }
        });

    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Maps y to a section using the measured offsets. With 800 and 1200, y 500 selects tab 0,
        // y 900 selects tab 1 and y 1300 selects tab 2.
        if (!tabInterceptTouchEventTag) {
            if (y < (secondFloorVgPositionDistance)) {
                if (currentPosition != 0) {
                    // select() fires onTabSelected, which updates currentPosition but does not
                    // scroll because the flag is false here.
                    tabs.getTabAt(0).select();
                }
            } else if (y < (thirdFloorVgPositionDistance)) {
                if (currentPosition != 1) {
                    tabs.getTabAt(1).select();
                }
            } else {
                if (currentPosition != 2) {
                    tabs.getTabAt(2).select();
                }
            }
        }
    }

    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            // The default error text stays as the result if the request throws or parsing fails,
            // and onPostExecute shows it as a tip.
            String result = "楼盘信息获取失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("HousePremisesId", getIntent().getStringExtra("id"));
                String json = HttpUtil.doPost(LouPanInfoActivity.this,
                        "NewHouse/HousesInfoDetails", map);
                ActionResult ar = ToolUtil.parseResult(json);

                if (ar.isSuccess()) {
                    mapList = ar.getMapList();
                    // "success" is the marker onPostExecute checks. Any other value is treated as
                    // a message to show.
                    result = "success";
                } else {
                    result = ar.getMessage();
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                setTextView(R.id.kfs, mapList.get("Developer"), firstFloorVg);
                setTextView(R.id.kfspp, mapList.get("DeveloperBrand"), firstFloorVg);
                setTextView(R.id.wygs, mapList.get("PropertyCompany"), firstFloorVg);
                setTextView(R.id.slbdh, mapList.get("SellAFlatPhone"), firstFloorVg);
                // Units are appended to the raw value here, and likewise for the green-area
                // percent, years and fee.
                setTextView(R.id.jzmj, mapList.get("CoveredArea") + "㎡", firstFloorVg);
                setTextView(R.id.rjl, mapList.get("PlotRatio"), firstFloorVg);
                setTextView(R.id.lhl, mapList.get("GreenArea") + "%", firstFloorVg);
                setTextView(R.id.zhs, mapList.get("TotalNumber"), firstFloorVg);
                setTextView(R.id.cws, mapList.get("VehicleNum"), firstFloorVg);
                setTextView(R.id.cwb, mapList.get("ParkingSpaceRatio"), firstFloorVg);
                // The date fields are filled only when present, and each keeps just its first ten
                // characters.
                if (StringUtil.stringNotNull(mapList.get("OpeningTime")))
                    setTextView(R.id.kpsj, mapList.get("OpeningTime").substring(0, 10), firstFloorVg);
                if (StringUtil.stringNotNull(mapList.get("TurnInARoomTime")))
                    setTextView(R.id.jfsj, mapList.get("TurnInARoomTime").substring(0, 10), firstFloorVg);
                setTextView(R.id.lpid, mapList.get("BuildingID"), firstFloorVg);

                // Property parameters go into the second section.
                setTextView(R.id.jzlx, mapList.get("BuildingType"), secondFloorVg);
                setTextView(R.id.zxzk, mapList.get("DecorationState"), secondFloorVg);
                setTextView(R.id.cqnx, mapList.get("PropertyRight") + "年", secondFloorVg);
                setTextView(R.id.wylx, mapList.get("HouseType"), secondFloorVg);
                setTextView(R.id.wyf, mapList.get("PropertyFee") + "元/㎡/月", secondFloorVg);

                // Nearby-facility texts go into the third section.
                setTextView(R.id.shyl, mapList.get("MatingylInfo"), thirdFloorVg);
                setTextView(R.id.scgw, mapList.get("MatinggwInfo"), thirdFloorVg);
                setTextView(R.id.yljk, mapList.get("MatingjkInfo"), thirdFloorVg);
                setTextView(R.id.jyzy, mapList.get("MatingjyInfo"), thirdFloorVg);
                setTextView(R.id.jtpt, mapList.get("MatingjtInfo"), thirdFloorVg);
                // The new text changes the section heights, so offsets are taken again after layout.
                containerLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        secondFloorVgPositionDistance = secondFloorVg.getTop() - firstFloorVg.getTop();
                        thirdFloorVgPositionDistance = thirdFloorVg.getTop() - firstFloorVg.getTop();
                    }
                });
            } else {
                showTip(result);
            }
        }
    }

}
