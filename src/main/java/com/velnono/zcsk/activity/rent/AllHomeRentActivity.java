/*
 * Shows a paged, filterable list of rental listings and opens a listing's details when a row is
 * tapped. GetDataTask posts the page number and the filter fields held by BaseShaiXuanRentActivity
 * to TenementHouse/LetHousesList, then appends or replaces rows in dataList, which the adapter
 * also holds. Pull-to-refresh and load-more set the isRefresh and isLoadMore flags before a
 * request, and onPostExecute reads and clears them to stop the matching XRefreshView animation.
 * Filter popups come from bar clicks or from "action.refresh.shaixuan" broadcasts, and the
 * receiver stays registered from onCreate to onDestroy. When started with any extras, the screen
 * hides the filter bar and search and sends IsRecommend=1.
 */
package com.velnono.zcsk.activity.rent;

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
import com.velnono.zcsk.activity.rent.adapter.JianRentAdapter;
import com.velnono.zcsk.common.BaseShaiXuanRentActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//整租
public class AllHomeRentActivity extends BaseShaiXuanRentActivity implements XRefreshView.XRefreshViewListener, JianRentAdapter.OnItemClickListener {

    /**
     * Bound by ButterKnife; noDataView and refreshView are swapped so the empty placeholder takes
     * the list's place when a load shows nothing.
     */
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * Each filter label is paired with an arrow icon; setTextColor rewrites the label text and
     * colour from the current filter state.
     */
    @BindView(R.id.xuequ)
    TextView xueQu;
    @BindView(R.id.quImg)
    ImageView quImg;
    @BindView(R.id.jiage)
    TextView jiage;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.huxing)
    TextView huxing;
    @BindView(R.id.huImg)
    ImageView huImg;
    @BindView(R.id.txtMore)
    TextView txtMore;
    @BindView(R.id.moreImg)
    ImageView moreImg;
    /**
     * shaiView and titleView are handed, with an arrow icon, to every base-class popup method.
     */
    @BindView(R.id.shaiView)
    LinearLayout shaiView;
    @BindView(R.id.titleView)
    RelativeLayout titleView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;

    @Override
    protected int setLayoutId() {
        return R.layout.all_home;
    }

    /**
     * Both flags are false for the first load and for filter reloads, which onPostExecute treats
     * as a replace rather than an append.
     */
    private boolean isRefresh, isLoadMore;

    private JianRentAdapter jianRentAdapter;
    /**
     * One-based page number, sent to the server as a string; each request sets it.
     */
    private int page = 1;
    /**
     * listJian holds only the last page's rows; dataList accumulates every row shown and is the
     * same list the adapter was built with.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    private List dataList = new ArrayList();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first load so broadcasts that arrive while it runs are not missed.
        IntentFilter intentFilter = new IntentFilter("action.refresh.shaixuan");
        registerReceiver(receiver, intentFilter);
        // Any extras at all switch the screen to recommended mode; the same check in
        // doInBackground adds IsRecommend.
        if (getIntent().getExtras() != null) {
            shaiView.setVisibility(View.GONE);
            setTextView(R.id.title, "推荐房源");
            findViewById(R.id.toSearch).setVisibility(View.GONE);
        }
        // Auto load-more calls onLoadMore when the list is scrolled to its end.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new JianRentAdapter(dataList, this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);

        // Only shows a dialog when none is pending; onPostExecute nulls waitDialogs after
        // dismissing it, so a later load can show one again.
        if (waitDialogs == null)
            showDialog("加载中...", this);
        new GetDataTask().execute("1");

    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 with isRefresh set makes onPostExecute clear the list before adding
        // the fresh rows.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);
    }

    /**
     * This overload and the next two callbacks are required by XRefreshViewListener and do nothing
     * here.
     */
    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {

        // The page is advanced before the request: from page 2 this asks for 3, and a failure
        // makes onPostExecute step back to 2, so the next scroll retries page 3.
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
     * Runs one list request: doInBackground takes the page as params[0] and returns "success" or
     * an empty string for onPostExecute.
     */
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String flag = "";
            try {
                // Keys are the server's field names; the int filter indexes are turned into
                // strings, so an unset index is sent as "0".
                Map map = new HashMap();
                page = Integer.parseInt(params[0]);
                map.put("page", params[0]);
                map.put("houseDistrict", quYu);
                map.put("rent", price);
                map.put("severalRooms", huXing);
                map.put("houseSource", indexLai + "");
                map.put("rentalMode", indexFangShi + "");
                map.put("decorationState", indexZhuangXiu + "");
                map.put("housingType", indexLei + "");
                if (getIntent().getExtras() != null)
                    map.put("IsRecommend", "1");
                String result = HttpUtil.doPost(AllHomeRentActivity.this, "TenementHouse/LetHousesList", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(result);
                // Unless this is a load-more, listJian is emptied before the result is checked.
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (actionResult.isSuccess()) {
                    // The page's rows replace listJian; onPostExecute appends them to dataList, so
                    // load-more extends the list already shown.
                    listJian = actionResult.getResultList();
                    flag = "success";
                }

            } catch (Exception e) {
            }
            return flag;
        }

        /**
         * Dismisses the loading dialog first, then updates the list from the shared dataList
         * according to the flag and which kind of load this was.
         */
        protected void onPostExecute(String flags) {
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (flags.equals("success")) {
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful load with no rows shows the placeholder instead of the list.
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    jianRentAdapter.setData(dataList);
                    jianRentAdapter.notifyDataSetChanged();
                    // Only the animation that was started is stopped; a plain load has neither
                    // flag set.
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }
                } else {
                    jianRentAdapter.notifyDataSetChanged();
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
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    // Undoes the increment made in onLoadMore so the failed page is requested
                    // again.
                    page--;
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                } else {
                    // A failed first load or filter reload shows the placeholder.
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onItemClick(int postion, String id) {
        // The listing id from the adapter is passed to the details screen under the "id" extra.
        Intent toHouseDetail = new Intent(this, RentHouseDetailsActivity.class);
        toHouseDetail.putExtra("id", id);
        startActivity(toHouseDetail);
    }

    /**
     * The "type" extra picks the action: "clear" resets filters with clearAll and reloads page 1,
     * the "to…" values open the matching filter popup, and any other value, or none, reloads page 1
     * with the current filters; setTextColor then syncs the bar labels.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent mIntent) {
            if ("clear".equals(mIntent.getStringExtra("type"))) {//清空
                clearAll();
                if (waitDialogs == null)
                    showDialog("加载中...", AllHomeRentActivity.this);
                new GetDataTask().execute("1");
            } else if ("toMore".equals(mIntent.getStringExtra("type"))) {//更多
                // The arrow icon is set from whether a popup is already showing, before the popup
                // method is called.
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(AllHomeRentActivity.this, shaiView, titleView, moreImg, 3);
            } else if ("toHuXing".equals(mIntent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(AllHomeRentActivity.this, shaiView, titleView, huImg);
            } else if ("toJiaGe".equals(mIntent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(AllHomeRentActivity.this, shaiView, titleView, priceImg, 3);
            } else if ("toQuYu".equals(mIntent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(AllHomeRentActivity.this, shaiView, titleView, quImg);
            } else {
                if (waitDialogs == null)
                    showDialog("加载中...", AllHomeRentActivity.this);
                new GetDataTask().execute("1");
            }
            setTextColor();
        }
    };

    /**
     * Bar clicks repeat the receiver's popup branches; search opens RentHouseSearchActivity with
     * type "1".
     */
    @OnClick({R.id.toQuYu, R.id.toSearch, R.id.toHuXing, R.id.toMore, R.id.toClear, R.id.toJiaGe})
    public void onViewClicked(View view) {
        Intent toSearch;
        switch (view.getId()) {
            case R.id.toSearch:
                toSearch = new Intent(this, RentHouseSearchActivity.class);
                toSearch.putExtra("type", "1");
                startActivity(toSearch);
                break;
            case R.id.toQuYu:
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(this, shaiView, titleView, quImg);
                break;
            case R.id.toJiaGe:
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(this, shaiView, titleView, priceImg, 3);
                break;
            case R.id.toHuXing:
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(this, shaiView, titleView, huImg);
                break;
            case R.id.toMore:
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(this, shaiView, titleView, moreImg, 3);
                break;
            case R.id.toClear:
                // Resets the filters and reloads page 1, then sets the labels and colours back to
                // their defaults directly instead of calling setTextColor.
                clearAll();
                if (waitDialogs == null)
                    showDialog("加载中...", AllHomeRentActivity.this);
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
     * A set filter shows its value in main_color, and an unset one shows its default label in
     * black; price is tested on price but displays strPrice.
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
            // A comma marks several chosen layouts: "1室,2室" shows 多选, while "1室" is shown as is.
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
        // The More label keeps its text and only turns main_color when any of the four indexes is
        // not zero.
        if (indexLai == 0 && indexFangShi == 0 && indexZhuangXiu == 0 && indexLei == 0) {
            txtMore.setTextColor(getResources().getColor(R.color.black));
        } else {
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate so the receiver does not outlive the
        // activity.
        unregisterReceiver(receiver);
    }
}
