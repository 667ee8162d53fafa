/*
 * Shows a paged recycle-bin list of second-hand house listings, filtered by inherited filter
 * fields, and lets the user restore an entry. GetDataTask posts the page number and current filter
 * values, then fills the shared dataList that the adapter displays. Pull-to-refresh resets to page
 * 1 and load-more moves to the next page. Filter buttons and one broadcast open the inherited
 * chooser popups, while the clear button and the broadcasts reload page 1. HuanYuanTask restores a
 * listing by id and reloads page 1 on success; both receivers are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.velnono.zcsk.activity.old;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.velnono.zcsk.activity.old.adapter.MineShouCangAdapter;
import com.velnono.zcsk.common.BaseShaiXuanActivity;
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
 * Acts as its own refresh listener and item-click listener; the filter state (quYu, price, geren,
 * jie and the rest), waitDialogs and popupWindow are inherited fields read here.
 */
public class HuiShouZhanActivity extends BaseShaiXuanActivity implements XRefreshView.XRefreshViewListener, MineShouCangAdapter.OnItemClickListener {

    @BindView(R.id.xuequ)
    TextView xueQu;
    @BindView(R.id.huxing)
    TextView huxing;
    @BindView(R.id.jiage)
    TextView jiage;
    @BindView(R.id.txtMore)
    TextView txtMore;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.shaiView)
    LinearLayout shaiView;
    @BindView(R.id.moreImg)
    ImageView moreImg;
    @BindView(R.id.priceImg)
    ImageView priceImg;
    @BindView(R.id.huImg)
    ImageView huImg;
    @BindView(R.id.quImg)
    ImageView quImg;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    @BindView(R.id.txtNum)
    TextView txtNum;
    @BindView(R.id.titleView)
    RelativeLayout titleView;

    /**
     * Set by onRefresh and cleared in onPostExecute so that onPostExecute ends the right
     * XRefreshView animation with stopRefresh rather than stopLoadMore.
     */
    private boolean isRefresh;
    /**
     * While true, GetDataTask appends to dataList instead of replacing it; only onPostExecute sets
     * it back to false.
     */
    private boolean isLoadMore;
    /**
     * Current page for load-more; starts at 1 and is rolled back by one when a load-more request
     * fails.
     */
    private int page = 1;
    /**
     * Holds only the last page returned by the server, while dataList accumulates every page
     * loaded so far.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so clearing or appending here changes what
     * the adapter shows once notifyDataSetChanged runs.
     */
    private List dataList = new ArrayList<>();
    private MineShouCangAdapter jianAdapter;

    /**
     * Dispatches on the "type" extra of the filter broadcast. "clear" resets the filters and
     * reloads, the "to..." types open the matching chooser popup, and any other value reloads page
     * 1 with the current filters. Every branch ends by repainting the filter labels.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clear".equals(intent.getStringExtra("type"))) {
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", HuiShouZhanActivity.this);
                }
                new GetDataTask().execute("1");
            } else if ("toMore".equals(intent.getStringExtra("type"))) {
                // The arrow icon depends on whether popupWindow is showing before toChooseMore
                // runs; the same pattern repeats for each chooser below and in onViewClicked.
                if(popupWindow != null && popupWindow.isShowing()){
                    moreImg.setImageResource(R.drawable.icon_xia);
                }else{
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(HuiShouZhanActivity.this, shaiView, titleView, moreImg);
            } else if ("toHuXing".equals(intent.getStringExtra("type"))) {
                if(popupWindow != null && popupWindow.isShowing()){
                    huImg.setImageResource(R.drawable.icon_xia);
                }else{
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(HuiShouZhanActivity.this, shaiView, titleView, huImg);
            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {
                if(popupWindow != null && popupWindow.isShowing()){
                    priceImg.setImageResource(R.drawable.icon_xia);
                }else{
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(HuiShouZhanActivity.this, shaiView, titleView, priceImg);
            } else if ("toQuYu".equals(intent.getStringExtra("type"))) {
                if(popupWindow != null && popupWindow.isShowing()){
                    quImg.setImageResource(R.drawable.icon_xia);
                }else{
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(HuiShouZhanActivity.this, shaiView, titleView, quImg);
            } else {
                // The null guard keeps a second wait dialog from being created while one is open;
                // onPostExecute dismisses it and sets waitDialogs back to null.
                if (waitDialogs == null) {
                    showDialog("加载中...", HuiShouZhanActivity.this);
                }
                new GetDataTask().execute("1");
            }
            setTextColor();
        }
    };

    /**
     * Any broadcast on the recycle-bin action reloads page 1 with the current filters, whatever
     * extras it carries.
     */
    BroadcastReceiver receiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitDialogs == null) {
                showDialog("加载中...", HuiShouZhanActivity.this);
            }
            new GetDataTask().execute("1");
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.huishou_zhan;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each registration here pairs with an unregisterReceiver in onDestroy, so adding or
        // removing a receiver means changing both places.
        IntentFilter intentFilter = new IntentFilter("action.refresh.shaixuan");
        registerReceiver(receiver, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter("action.refresh.huishouzhan");
        registerReceiver(receiver1, intentFilter1);

        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives dataList itself rather than a copy made here, so later changes to
        // that list appear after notifyDataSetChanged.
        jianAdapter = new MineShouCangAdapter(dataList, getCurrentUser(), "2", this);
        recyclerView.setAdapter(jianAdapter);

        if (waitDialogs == null) {
            showDialog("加载中...", HuiShouZhanActivity.this);
        }
        // The first load asks for page "1" directly, which matches the initial value of page.
        new GetDataTask().execute("1");

        // The count comes from the current user object, not from the loaded list.
        txtNum.setText(getCurrentUser().getErShouHuiNum());

        jianAdapter.setOnItemClickListener(this);
    }

    /**
     * 刷新页面
     */
    @Override
    public void onRefresh() {
        // Resetting page means the next load-more asks for page 2; isRefresh lets onPostExecute
        // call stopRefresh.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        // The page is advanced before the request. If the request fails, onPostExecute subtracts
        // one again: page 3 failing returns page to 2, so the next attempt asks for 3 again.
        isLoadMore = true;
        page += 1;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Type "1" opens the detail screen for id. Type "2" asks for confirmation and then restores
     * the listing through HuanYuanTask. Any other type is ignored.
     */
    @Override
    public void onItemClick(String type, final String id) {
        if (type.equals("1")) {
            Intent intent = new Intent(this, HomeDetailsActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        } else if (type.equals("2")) {
            showDialog("提示", "确定还原该房源？", new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    new HuanYuanTask().execute(id);
                }
            });
        }
    }

    @OnClick({R.id.toSearch, R.id.toMore, R.id.toJiaGe, R.id.toHuXing, R.id.toQuYu, R.id.toClear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toSearch: {
                Intent intent1 = new Intent(this, OldHouseSearchActivity.class);
                intent1.putExtra("type", "3");
                startActivity(intent1);
                break;
            }
            // Clears the inherited filters and reloads page 1. It resets the three filter labels
            // and the colour of the "more" label directly rather than through setTextColor.
            case R.id.toClear:
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", HuiShouZhanActivity.this);
                }
                new GetDataTask().execute("1");
                setTextView(R.id.xuequ,"区域");
                xueQu.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.jiage,"价格");
                jiage.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.huxing,"户型");
                huxing.setTextColor(getResources().getColor(R.color.black));
                txtMore.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.toQuYu:
                if(popupWindow != null && popupWindow.isShowing()){
                    quImg.setImageResource(R.drawable.icon_xia);
                }else{
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(HuiShouZhanActivity.this, shaiView, titleView, quImg);
                break;
            case R.id.toHuXing:
                if(popupWindow != null && popupWindow.isShowing()){
                    huImg.setImageResource(R.drawable.icon_xia);
                }else{
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(HuiShouZhanActivity.this, shaiView, titleView, huImg);
                break;
            case R.id.toJiaGe:
                if(popupWindow != null && popupWindow.isShowing()){
                    priceImg.setImageResource(R.drawable.icon_xia);
                }else{
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(HuiShouZhanActivity.this, shaiView, titleView, priceImg);
                break;
            case R.id.toMore:
                if(popupWindow != null && popupWindow.isShowing()){
                    moreImg.setImageResource(R.drawable.icon_xia);
                }else{
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(HuiShouZhanActivity.this, shaiView, titleView, moreImg);
                break;
        }
    }

    /**
     * Repaints the filter bar from the inherited filter state: a filter that is set shows its
     * value in main_color, and an empty one shows its default label in black.
     */
    private void setTextColor() {
        if(StringUtil.stringNotNull(quYu)){
            setTextView(R.id.xuequ,quYu);
            xueQu.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            setTextView(R.id.xuequ,"区域");
            xueQu.setTextColor(getResources().getColor(R.color.black));
        }

        if(StringUtil.stringNotNull(price)){
            // The label text comes from strPrice, while the highlight depends on price.
            setTextView(R.id.jiage,strPrice);
            jiage.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            setTextView(R.id.jiage,"价格");
            jiage.setTextColor(getResources().getColor(R.color.black));
        }

        if(StringUtil.stringNotNull(strHuXing)){
            // A comma means several layouts were picked: "a,b" shows "多选" rather than the raw
            // list.
            if(strHuXing.indexOf(",") != -1){
                setTextView(R.id.huxing,"多选");
            }else{
                setTextView(R.id.huxing,strHuXing);
            }
            huxing.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            setTextView(R.id.huxing,"户型");
            huxing.setTextColor(getResources().getColor(R.color.black));
        }

        // Only the colour of the "more" label changes. It is highlighted if any extra text filter
        // is non-empty or any flag filter is non-zero.
        if(StringUtil.stringNotNull(mianji) || StringUtil.stringNotNull(louceng)|| StringUtil.stringNotNull(fangling)
                || StringUtil.stringNotNull(leixing) || yaoshi != 0 || geren != 0 || jie != 0 || xuequ != 0 || jing != 0 || jian != 0){
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        }else{
            txtMore.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * 加载回收站房源列表的任务
     */
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            // An empty result, which is also what comes back when an exception is caught, sends
            // onPostExecute down the failure path.
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                page = Integer.parseInt(params[0]);
                map.put("page", params[0]);
                map.put("houseDistrict", quYu);
                map.put("total", price);
                // The request sends huXing, whereas the label in setTextColor reads strHuXing.
                map.put("houseRooms", huXing);
                map.put("acreage", mianji);
                map.put("inStorey", louceng);
                map.put("nbage", fangling);
                map.put("houseType", leixing);
                // Folds the two flags into one value: both set or neither set sends "0", only
                // geren sends "1", and only jie sends "2".
                if (geren == 1 && jie == 1) {
                    map.put("isSecondHandHouseType", "0");
                } else if (geren == 1) {
                    map.put("isSecondHandHouseType", "1");
                } else if (jie == 1) {
                    map.put("isSecondHandHouseType", "2");
                } else {
                    map.put("isSecondHandHouseType", "0");
                }
                map.put("isSchoolDistrict", xuequ + "");
                map.put("iskey", yaoshi + "");
                map.put("IsFine", jing + "");
                map.put("IsRecommend", jian + "");
                String json = HttpUtil.doPost(HuiShouZhanActivity.this, "SecondHandHouse/RecycleBin", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                // listJian is emptied before the success check; dataList is only changed in
                // onPostExecute, where a load-more keeps the earlier pages.
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (actionResult.isSuccess()) {
                    // The page just received replaces listJian; onPostExecute appends it to the
                    // accumulated dataList.
                    listJian = new ArrayList<>(actionResult.getResultList());
                    result = "success";
                } else {
                    result = "";
                }
            } catch (Exception ex) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Setting waitDialogs to null lets the next load show a fresh wait dialog through the
            // null guards.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful request that leaves the list empty shows noDataView instead of the
                // list.
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    jianAdapter.setData(dataList);
                    jianAdapter.notifyDataSetChanged();
                } else {
                    jianAdapter.notifyDataSetChanged();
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
                // On failure, refresh and load-more only stop their animation and keep the current
                // list visible; a plain load shows noDataView.
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    // Undoes the increment from onLoadMore so the failed page is requested again
                    // next time.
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
     * Restores one recycle-bin listing on the server by its id, then reloads the first page.
     */
    class HuanYuanTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            // Stays as the failure text if the request throws. Otherwise it becomes "success" or
            // the server's message, which onPostExecute shows as a tip.
            String result = "房源还原失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                String json = HttpUtil.doPost(HuiShouZhanActivity.this, "SecondHandHouse/Condition", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                result = actionResult.isSuccess() ? "success" : actionResult.getMessage();

            } catch (Exception ex) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the wait UI before the tip; on success a new wait dialog is shown for the
            // reload of page 1.
            hideWait();
            if (result.equals("success")) {
                showTip("房源还原成功");
                if (waitDialogs == null) {
                    showDialog("加载中...", HuiShouZhanActivity.this);
                }
                new GetDataTask().execute("1");
            } else {
                showTip(result);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        unregisterReceiver(receiver1);
    }
}
