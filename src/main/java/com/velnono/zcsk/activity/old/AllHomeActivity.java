/*
 * Shows a paged, filterable list of second-hand house listings and opens a listing's detail screen
 * when a row is tapped. Every load goes through GetDataTask. It posts the page number plus the
 * filter values inherited from BaseShaiXuanActivity. It then merges the returned rows into
 * dataList, which the JianAdapter renders. The isRefresh and isLoadMore flags and the page counter
 * are shared between the XRefreshView callbacks and onPostExecute, which clears them and stops the
 * matching animation. Filter buttons and "action.refresh.shaixuan" broadcasts open the base
 * class's chooser popups or reload page 1, and setTextColor then updates the filter labels.
 */
package com.velnono.zcsk.activity.old;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.adapter.JianAdapter;
import com.velnono.zcsk.common.BaseShaiXuanActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二手房列表
 */
public class AllHomeActivity extends BaseShaiXuanActivity implements XRefreshView.XRefreshViewListener
        , JianAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    @BindView(R.id.xuequ)
    TextView xueQu;
    @BindView(R.id.txtMore)
    TextView txtMore;
    /**
     * Each filter tab has an arrow icon (moreImg, huImg, priceImg, quImg) that the click handler
     * and the receiver switch between two drawables before opening that tab's chooser.
     */
    @BindView(R.id.moreImg)
    ImageView moreImg;
    @BindView(R.id.huImg)
    ImageView huImg;
    @BindView(R.id.jiage)
    TextView jiage;
    @BindView(R.id.huxing)
    TextView huxing;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.quImg)
    ImageView quImg;
    @BindView(R.id.shaiView)
    LinearLayout shaiView;
    @BindView(R.id.titleView)
    RelativeLayout titleView;

    /**
     * 加载更多   下拉刷新
     */
    private boolean isLoadMore, isRefresh;
    /**
     * 当前第几页
     */
    private int page = 1;
    /**
     * Holds only the rows of the most recent response, while dataList accumulates every loaded
     * page.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    private JianAdapter jianAdapter;
    /**
     * This same list instance is handed to the adapter and is also passed again through setData
     * after each successful load.
     */
    private List dataList = new ArrayList();

    @Override
    protected int setLayoutId() {
        return R.layout.all_home;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the broadcasts are only received while
        // this activity exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh.shaixuan");
        registerReceiver(receiver, intentFilter);
        // Any extras mark the recommended-listings mode: the filter bar and search entry are
        // hidden, and GetDataTask always sends IsRecommend "1".
        if (getIntent().getExtras() != null) {
            shaiView.setVisibility(View.GONE);
            setTextView(R.id.title, "推荐房源");
            findViewById(R.id.toSearch).setVisibility(View.GONE);
        }
        // With auto load more on, reaching the end of the list calls onLoadMore without a pull
        // gesture.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianAdapter = new JianAdapter(dataList, this);
        recyclerView.setAdapter(jianAdapter);

        // The dialog is shown only when none exists; onPostExecute dismisses it and sets
        // waitDialogs back to null so the next load can show it again.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        new GetDataTask().execute("1");
        jianAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1, and the flag lets onPostExecute stop the pull-to-refresh animation
        // once the response is handled.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The flag keeps existing rows from being cleared; if this page fails, onPostExecute
        // decrements page, e.g. 2 becomes 3 and falls back to 2, so the next attempt asks for page
        // 3 again.
        isLoadMore = true;
        page++;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Passes the row's id to the detail screen under the extra key "id".
     */
    @Override
    public void onItemClick(int postion, String id) {
        Intent intent = new Intent(this, HomeDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @OnClick({R.id.toSearch, R.id.toQuYu, R.id.toHuXing, R.id.toJiaGe, R.id.toMore, R.id.toClear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toSearch:
                Intent intent2 = new Intent(this, OldHouseSearchActivity.class);
                // The search screen receives the extra "type" with the value "1".
                intent2.putExtra("type", "1");
                startActivity(intent2);
                break;
            case R.id.toQuYu:
                // The icon is picked from the popup state before toChooseQuYu runs: if a popup is
                // already showing it becomes icon_xia, otherwise icon_lv_down. The other three
                // tabs follow the same pattern.
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(this, shaiView, titleView, quImg);
                break;
            case R.id.toHuXing:
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(this, shaiView, titleView, huImg);
                break;
            case R.id.toJiaGe:
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(this, shaiView, titleView, priceImg);
                break;
            case R.id.toMore:
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(this, shaiView, titleView, moreImg);
                break;
            // Clears the filters and reloads page 1. The labels are reset by hand here because
            // setTextColor is not called on this path.
            case R.id.toClear:
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", this);
                }
                new GetDataTask().execute("1");
                setTextView(R.id.xuequ, "区域");
                xueQu.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.jiage, "价格");
                jiage.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.huxing, "户型");
                huxing.setTextColor(getResources().getColor(R.color.black));
                txtMore.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * 区域,价格,户型颜色变化
     */
    private void setTextColor() {
        if (StringUtil.stringNotNull(quYu)) {
            setTextView(R.id.xuequ, quYu);
            xueQu.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.xuequ, "区域");
            xueQu.setTextColor(getResources().getColor(R.color.black));
        }
        if (StringUtil.stringNotNull(price)) {
            setTextView(R.id.jiage, strPrice);
            jiage.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.jiage, "价格");
            jiage.setTextColor(getResources().getColor(R.color.black));
        }
        if (StringUtil.stringNotNull(strHuXing)) {
            // A comma means several room types are selected, e.g. "2,3" shows "多选" while "2" shows
            // "2".
            if (strHuXing.indexOf(",") != -1) {
                setTextView(R.id.huxing, "多选");
            } else {
                setTextView(R.id.huxing, strHuXing);
            }
            huxing.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.huxing, "户型");
            huxing.setTextColor(getResources().getColor(R.color.black));
        }
        // The "more" tab is highlighted when any of its filters is set, e.g. only mianji non-empty
        // or only yaoshi equal to 1.
        if (StringUtil.stringNotNull(mianji) || StringUtil.stringNotNull(louceng) || StringUtil.stringNotNull(fangling)
                || StringUtil.stringNotNull(leixing) || yaoshi != 0 || geren != 0 || jie != 0 || xuequ != 0 || jing != 0 || jian != 0) {
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            txtMore.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * params[0] is the page number as a string. The method returns "success" only when the
     * response parses as successful.
     */
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String str = "";
            try {
                Map<String, String> map = new HashMap<>();
                // Filter values come from the inherited fields, and the keys are the request
                // parameter names for the listing query.
                page = Integer.parseInt(params[0]);
                map.put("page", params[0]);
                map.put("houseDistrict", quYu);//区域
                map.put("total", price);//价格
                map.put("houseRooms", huXing);//户型
                map.put("acreage", mianji);//面积
                map.put("inStorey", louceng);//楼层
                map.put("nbage", fangling);//房龄
                map.put("houseType", leixing);//楼房类型
                // Two flags pick one value: geren 1 with jie 1 sends "0", geren alone sends "1",
                // jie alone sends "2", and neither sends "0".
                if (geren == 1 && jie == 1) {
                    map.put("isSecondHandHouseType", "0");//中介:0.全部;1.个人;2.中介
                } else if (geren == 1) {
                    map.put("isSecondHandHouseType", "1");//中介:0.全部;1.个人;2.中介
                } else if (jie == 1) {
                    map.put("isSecondHandHouseType", "2");//中介:0.全部;1.个人;2.中介
                } else {
                    map.put("isSecondHandHouseType", "0");//中介:0.全部;1.个人;2.中介
                }

                // The int flags are sent as their decimal strings, e.g. xuequ 0 becomes "0".
                map.put("isSchoolDistrict", xuequ + "");//学区
                map.put("iskey", yaoshi + "");//钥匙房
                map.put("IsFine", jing + "");//精品房
                // Recommended mode overrides the jian filter and always requests recommended
                // listings.
                if(getIntent().getExtras()!=null){
                    map.put("IsRecommend","1");//推荐房源
                }else{
                    map.put("IsRecommend", jian + "");//推荐房源
                }
                String string = HttpUtil.doPost(AllHomeActivity.this, "SecondHandHouse/GetGetMySecondHandHouse", map);
                ActionResult result = ToolUtil.parseResultForPage(string);
                // Any load that is not a load-more empties listJian before the success check
                // runs.
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (result.isSuccess()) {
                    // The page's rows replace listJian; onPostExecute appends them to dataList,
                    // so pages accumulate in request order.
                    listJian = result.getResultList();
                    str = "success";
                }
            } catch (Exception e) {
            }
            return str;
        }

        @Override
        protected void onPostExecute(String str) {
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (str.equals("success")) {
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful but empty result shows the no-data view. A non-empty one makes
                // refreshView visible again in case an earlier empty load hid it.
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    jianAdapter.setData(dataList);
                    jianAdapter.notifyDataSetChanged();
                    // Only one gesture flag is expected at a time, so only the matching animation
                    // is stopped.
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }
                } else {
                    jianAdapter.notifyDataSetChanged();
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed refresh or load-more only ends its animation (load-more also undoes
                // page++). A failed initial or filter load shows the no-data view.
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    page--;
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The "type" extra selects the action. "clear" resets filters and reloads, the four tab names
     * open the same choosers as the buttons, and any other value reloads page 1 with the current
     * filters. setTextColor runs after every branch.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clear".equals(intent.getStringExtra("type"))) {
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", AllHomeActivity.this);
                }
                new GetDataTask().execute("1");
            } else if ("toMore".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(AllHomeActivity.this, shaiView, titleView, moreImg);
            } else if ("toHuXing".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(AllHomeActivity.this, shaiView, titleView, huImg);
            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(AllHomeActivity.this, shaiView, titleView, priceImg);
            } else if ("toQuYu".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(AllHomeActivity.this, shaiView, titleView, quImg);
            } else {
                if (waitDialogs == null) {
                    showDialog("加载中...", AllHomeActivity.this);
                }
                new GetDataTask().execute("1");
            }
            setTextColor();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }
}
