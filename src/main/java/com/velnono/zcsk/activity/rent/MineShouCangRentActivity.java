/*
 * Shows a paged list of the user's saved rental listings, fetched from
 * "TenementHouse/TenementFavoriteList" and filtered by fields inherited from the base class (quYu,
 * price, huXing and the four index values). Pull-to-refresh, automatic load-more, the filter
 * buttons and two broadcasts all lead to GetDataTask. That task fills dataList, the list object
 * the adapter shares, and its onPostExecute switches between the list and the empty view. An item
 * click either opens a detail screen or, after a confirmation dialog, runs ShouCangCancleTask,
 * which reloads page 1 on success. Both receivers are registered in onCreate and must stay paired
 * with the unregister calls in onDestroy.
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
import com.velnono.zcsk.activity.rent.adapter.MineShouCangRentAdapter;
import com.velnono.zcsk.common.BaseShaiXuanRentActivity;
import com.velnono.zcsk.common.PermissionsBaseActivity;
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
 * The activity is its own XRefreshView listener and adapter item listener, so every refresh,
 * load-more and item callback below is wired to this instance in onCreate.
 */
public class MineShouCangRentActivity extends BaseShaiXuanRentActivity implements XRefreshView.XRefreshViewListener, MineShouCangRentAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    @BindView(R.id.xuequ)
    TextView xueQu;
    @BindView(R.id.jiage)
    TextView jiage;
    @BindView(R.id.huxing)
    TextView huxing;
    @BindView(R.id.txtMore)
    TextView txtMore;
    @BindView(R.id.quImg)
    ImageView quImg;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.huImg)
    ImageView huImg;
    @BindView(R.id.moreImg)
    ImageView moreImg;
    @BindView(R.id.titleView)
    RelativeLayout titleView;
    @BindView(R.id.shaiView)
    LinearLayout shaiView;

    /**
     * Records which gesture started the current GetDataTask, so onPostExecute knows whether to
     * stop the refresh animation or the load-more animation.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * The 1-based page last requested; each request sets it, so a page-1 reload starts over.
     */
    private int page = 1;

    /**
     * listJian holds only the page most recently returned. dataList accumulates every page loaded
     * so far and is the same list object passed to the adapter.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    private List                      dataList = new ArrayList<>();

    private MineShouCangRentAdapter jianRentAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.mine_shoucang;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter("action.refresh.shaixuan");
        registerReceiver(receiver, filter);
        IntentFilter filter1 = new IntentFilter("action.refresh.shoucang.rent");
        registerReceiver(receiver1, filter1);

        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter receives dataList itself, so later setData and notifyDataSetChanged calls
        // redraw whatever GetDataTask has put into that list.
        jianRentAdapter = new MineShouCangRentAdapter(dataList, getCurrentUser(), "1", this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);

        // A new loading dialog opens only when none is already open. onPostExecute dismisses the
        // dialog and sets the field back to null, which re-arms this check for the next request.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        new GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 here means the next load-more asks for page 2.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute(page + "");
    }

    /**
     * This overload is left empty. Only the no-argument onRefresh triggers a reload.
     */
    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The page number is advanced before the request. If the request fails, onPostExecute
        // decrements it again, so a failed page is retried next time: page 2 loaded, 3 fails, page
        // returns to 2, the next scroll asks for 3 again.
        isLoadMore = true;
        page++;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Type "1" opens the detail screen for the id. Type "2" asks for confirmation and then cancels
     * the saved listing with that id. Any other type does nothing.
     */
    @Override
    public void onItemClick(String type, final String id) {
        if (type.equals("1")) {
            Intent intent = new Intent(this, RentHouseDetailsActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        } else if (type.equals("2")) {
            showDialog("提示", "取消收藏该房源？", new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    new ShouCangCancleTask().execute(id);
                }
            });
        }
    }

    /**
     * Each filter button sets its arrow icon from whether popupWindow is showing, checked before
     * the chooser call runs. toClear resets the filters, reloads page 1 and restores the default
     * labels in black. toSearch opens the search screen with type "2".
     */
    @OnClick({R.id.toQuYu, R.id.toJiaGe, R.id.toHuXing, R.id.toMore, R.id.toClear, R.id.toSearch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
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
                // clearAll runs before the reload so that GetDataTask reads the reset filter
                // fields when building its request.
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
            case R.id.toSearch:
                Intent intentS = new Intent(this, RentHouseSearchActivity.class);
                intentS.putExtra("type", "2");
                startActivity(intentS);
                break;
        }
    }

    /**
     * Mirrors the current filter state on the four tab labels: an active filter shows its value in
     * main_color, and an empty one shows the default label in black.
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
            // Whether the price filter is active is decided by price, but the text shown comes
            // from strPrice.
            setTextView(R.id.jiage, strPrice);
            jiage.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.jiage, "价格");
            jiage.setTextColor(getResources().getColor(R.color.black));
        }

        if (StringUtil.stringNotNull(strHuXing)) {
            // A comma means several room types were chosen. For example, "1,2" shows "多选", while
            // "1" is shown as is.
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

        // The "more" tab is highlighted when any of the four index filters is nonzero. It stays
        // black only when all four are 0.
        if (indexLai == 0 && indexFangShi == 0 && indexZhuangXiu == 0 && indexLei == 0) {
            txtMore.setTextColor(getResources().getColor(R.color.black));
        } else {
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    /**
     * Handles "action.refresh.shaixuan" broadcasts. The sender must include a "type" extra,
     * because every branch calls equals on it. "clear" resets the filters and reloads. The four
     * "to..." values reopen the matching chooser. Any other value reloads page 1 with the current
     * filters.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clear".equals(intent.getStringExtra("type"))) {
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", MineShouCangRentActivity.this);
                }
                new GetDataTask().execute("1");
            } else if ("toMore".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(MineShouCangRentActivity.this, shaiView, titleView, moreImg, 3);
            } else if ("toHuXing".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(MineShouCangRentActivity.this, shaiView, titleView, huImg);
            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(MineShouCangRentActivity.this, shaiView, titleView, priceImg, 3);
            } else if ("toQuYu".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(MineShouCangRentActivity.this, shaiView, titleView, quImg);
            } else {
                if (waitDialogs == null) {
                    showDialog("加载中...", MineShouCangRentActivity.this);
                }
                new GetDataTask().execute("1");
            }
            // Runs after every branch, so the tab labels always match the filter fields as they
            // now stand.
            setTextColor();
        }
    };

    /**
     * Any "action.refresh.shoucang.rent" broadcast reloads page 1, whatever extras it carries.
     */
    BroadcastReceiver receiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitDialogs == null) {
                showDialog("加载中...", MineShouCangRentActivity.this);
            }
            new GetDataTask().execute("1");
        }
    };

    /**
     * Unregistering both receivers here pairs with the two registerReceiver calls in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        unregisterReceiver(receiver1);
    }

    /**
     * Loads one page. params[0] is the page number as a string. It returns "success" only when the
     * server reports success, and "" otherwise, including when any exception is thrown.
     */
    class GetDataTask extends AsyncTask {
        private List<Map<String, String>> rows = new ArrayList<>();

        @Override
        public String doInBackground(String[] params) {
            String actionResultStr = "";
            try {
                Map<String, String> map = new HashMap<String, String>();
                page = Integer.parseInt(params[0]);
                map.put("page", params[0]);
                map.put("houseDistrict", quYu);
                map.put("rent", price);
                map.put("severalRooms", huXing);
                // The index filters are sent as decimal strings, so an unselected index of 0 is
                // sent as "0".
                map.put("houseSource", indexLai + "");
                map.put("rentalMode", indexFangShi + "");
                map.put("decorationState", indexZhuangXiu + "");
                map.put("housingType", indexLei + "");

                String resultStr = HttpUtil.doPost(MineShouCangRentActivity.this,
                        "TenementHouse/TenementFavoriteList", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(resultStr);

                // The page's rows are kept on the task and merged into dataList in
                // onPostExecute, so a failed request leaves the current list as it was.
                if (actionResult.isSuccess()) {
                    rows = actionResult.getResultList();
                    actionResultStr = "success";
                } else {
                    actionResultStr = "";
                }
            } catch (Exception e) {
            }
            return actionResultStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog field is set back to null after dismissing, so the next request can open
            // a new loading dialog.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            // A successful response with no rows in dataList shows the empty view. During a
            // load-more, earlier pages are still in dataList, so the list stays visible.
            if (result.equals("success")) {
                // Unless a load-more is running, both lists are cleared first. A refresh or filter
                // change therefore replaces the content, and a load-more appends to it.
                if (!isLoadMore) {
                    dataList.clear();
                    listJian.clear();
                }
                // listJian is replaced by the returned page, and only that page is appended to
                // the accumulated dataList.
                listJian = rows;
                dataList.addAll(listJian);
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);

                    jianRentAdapter.setData(dataList);
                    jianRentAdapter.notifyDataSetChanged();
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }

                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                }
            } else {
                // On failure, a refresh only stops its animation, a load-more rolls page back by
                // one before stopping, and a first or filter load switches to the empty view.
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    page -= 1;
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
     * Cancels one saved listing. params[0] is the house id. It returns "success", the server's
     * message on failure, or the default failure text if an exception is thrown.
     */
    class ShouCangCancleTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String actionResultStr = "取消收藏失败";
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("houseId", params[0]);

                String resultStr = HttpUtil.doPost(MineShouCangRentActivity.this,
                        "TenementHouse/CancelTenementFavorite", map);
                // Uses parseResult rather than parseResultForPage, because only the success flag
                // and message are read here.
                ActionResult actionResult = ToolUtil.parseResult(resultStr);

                actionResultStr = actionResult.isSuccess() ? "success" : actionResult.getMessage();
            } catch (Exception e) {
            }
            return actionResultStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // After a successful cancel, page 1 is reloaded so the removed listing disappears. Any
            // other result text is shown to the user as a tip.
            if (result.equals("success")) {
                showTip("取消收藏成功");
                if (waitDialogs == null) {
                    showDialog("加载中...", MineShouCangRentActivity.this);
                }
                new GetDataTask().execute("1");
            } else {
                showTip(result);
            }
        }
    }
}
