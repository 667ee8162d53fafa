/*
 * Shows a paged, filterable list of new-house projects whose title and server query depend on the
 * launching intent's "type" extra. Pages come from the "NewHouse/HousesInfoList" endpoint through
 * GetDataTask, using the inherited filter fields quYu, price, huXing and leiXing. Filters change
 * through the four header buttons or through the "action.refresh.shaixuan" broadcast, and both
 * paths reload from page 1. The page counter and the isRefresh/isLoadMore flags are shared by the
 * XRefreshView callbacks and onPostExecute, which clears each flag and stops the matching spinner.
 * Tapping an item opens NewHouseDetailsActivity with the item id and the same "type".
 */
package com.velnono.zcsk.activity.newhouse;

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
import com.velnono.zcsk.activity.newhouse.adapter.NewJianAdapter;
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

public class BenDiLouPanActivity extends BaseShaiXuanRentActivity implements XRefreshView.XRefreshViewListener,
        NewJianAdapter.OnItemClickListener {

    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.shaiView)
    LinearLayout shaiView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.titleView)
    RelativeLayout titleView;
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
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * One-based page number sent to the server; onRefresh sets it back to 1 and onLoadMore
     * increments it.
     */
    private int page = 1;
    private NewJianAdapter newJianAdapter;
    /**
     * Holds only the most recent page's result list, and is replaced on every successful load.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter in onCreate and again via setData. Pages are
     * appended here during load-more and cleared on any other load.
     */
    private List dataList = new ArrayList<>();
    /**
     * Mark which gesture started the current request, so onPostExecute knows which spinner to stop
     * and whether to roll back the page.
     */
    private boolean isRefresh, isLoadMore;

    @Override
    protected int setLayoutId() {
        return R.layout.bendi_loupan;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the first load so filter broadcasts are received for the whole
        // activity lifetime; onDestroy unregisters it.
        IntentFilter recFilter = new IntentFilter("action.refresh.shaixuan");
        registerReceiver(receiver, recFilter);

        // A "type" of "1" or "2" picks the first two titles and any other value picks the third.
        // The same value is sent as HousePremises and forwarded to the detail screen.
        if(getIntent().getStringExtra("type").equals("1")){
            setTextView(R.id.title,"本地楼盘");
        }else if(getIntent().getStringExtra("type").equals("2")){
            setTextView(R.id.title,"周边楼盘");
        }else{
            setTextView(R.id.title,"旅居");
        }

        txtMore.setText("类型");
        // With auto load-more on, scrolling to the end calls onLoadMore without a pull gesture.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        newJianAdapter = new NewJianAdapter(dataList, this);
        recyclerView.setAdapter(newJianAdapter);
        newJianAdapter.setOnItemClickListener(this);

        // Only creates a wait dialog if none exists. onPostExecute sets waitDialogs back to null,
        // so the next plain load can show one again.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        new GetDataTask().execute("1");
    }

    /**
     * Dispatches on the broadcast's "type" extra. "clear" resets the filters and reloads, and the
     * "to…" values open the matching filter chooser like the header buttons. Any other value is
     * treated as a filter change and reloads page 1. setTextColor then always runs to sync the
     * header labels with the current filter fields.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clear".equals(intent.getStringExtra("type"))) {
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", BenDiLouPanActivity.this);
                }
                page = 1;
                new GetDataTask().execute("1");
            } else if ("toMore".equals(intent.getStringExtra("type"))) {
                // The arrow icon is set from the popup's state before the chooser is called, the
                // same sequence onViewClicked uses.
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(BenDiLouPanActivity.this, shaiView, titleView, moreImg, 2);
            }  else if ("toHuXing".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(BenDiLouPanActivity.this, shaiView, titleView, huImg);
            } else if ("toJiaGe".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(BenDiLouPanActivity.this, shaiView, titleView, priceImg, 2);
            } else if ("toQuYu".equals(intent.getStringExtra("type"))) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(BenDiLouPanActivity.this, shaiView, titleView, quImg);
            } else {
                if (waitDialogs == null) {
                    showDialog("加载中...", BenDiLouPanActivity.this);
                }
                page = 1;
                new GetDataTask().execute("1");
            }
            setTextColor();
        }
    };

    @Override
    public void onRefresh() {
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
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

    @Override
    public void onItemClick(int postion, String id) {
        Intent intent = new Intent(this, NewHouseDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type",getIntent().getStringExtra("type"));
        startActivity(intent);
    }

    @OnClick({R.id.toClear, R.id.toHuXing, R.id.toJiaGe, R.id.toQuYu, R.id.toMore})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // After clearAll the list reloads from page 1, and all four header labels are reset to
            // their default text in black directly, without calling setTextColor.
            case R.id.toClear:
                clearAll();
                if (waitDialogs == null) {
                    showDialog("加载中...", this);
                }
                page = 1;
                new GetDataTask().execute("1");
                setTextView(R.id.xuequ, "区域");
                xueQu.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.jiage, "价格");
                jiage.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.huxing, "户型");
                huxing.setTextColor(getResources().getColor(R.color.black));
                setTextView(R.id.txtMore, "类型");
                txtMore.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.toHuXing:
                if (popupWindow != null && popupWindow.isShowing()) {
                    huImg.setImageResource(R.drawable.icon_xia);
                } else {
                    huImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseHuXing(BenDiLouPanActivity.this, shaiView, titleView, huImg);
                break;
            case R.id.toJiaGe:
                if (popupWindow != null && popupWindow.isShowing()) {
                    priceImg.setImageResource(R.drawable.icon_xia);
                } else {
                    priceImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChoosePrice(BenDiLouPanActivity.this, shaiView, titleView, priceImg, 2);
                break;
            case R.id.toQuYu:
                if (popupWindow != null && popupWindow.isShowing()) {
                    quImg.setImageResource(R.drawable.icon_xia);
                } else {
                    quImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseQuYu(BenDiLouPanActivity.this, shaiView, titleView, quImg);
                break;
            case R.id.toMore:
                if (popupWindow != null && popupWindow.isShowing()) {
                    moreImg.setImageResource(R.drawable.icon_xia);
                } else {
                    moreImg.setImageResource(R.drawable.icon_lv_down);
                }
                toChooseMore(BenDiLouPanActivity.this, shaiView, titleView, moreImg, 2);
                break;
        }
    }

    /**
     * Each header label shows the active filter text in main_color, or its default caption in
     * black when the filter is empty. The price label shows strPrice, but only when the price
     * query value is non-empty.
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
            // A comma means several options are selected. For example, strHuXing "2,3" shows the
            // fixed multi-select label instead of the raw list.
            if(strHuXing.indexOf(",")!=-1){
                setTextView(R.id.huxing, "多选");
            }else{
                setTextView(R.id.huxing, strHuXing);
            }
            huxing.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.huxing, "户型");
            huxing.setTextColor(getResources().getColor(R.color.black));
        }

        if (StringUtil.stringNotNull(strLeiXing)) {
            if(strLeiXing.indexOf(",")!=-1){
                setTextView(R.id.txtMore, "多选");
            }else{
                setTextView(R.id.txtMore, strLeiXing);
            }
            txtMore.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            setTextView(R.id.txtMore, "类型");
            txtMore.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Loads one page with the current filters. doInBackground returns "success" or an empty
     * string, and onPostExecute checks for that exact value.
     */
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String status = "";
            try {
                Map<String, String> map = new HashMap<>();
                // params[0] is the page number as text; every caller passes "1" or the current
                // page.
                map.put("page", params[0]);
                map.put("IsRecommend", "0");
                map.put("HousePremises",getIntent().getStringExtra("type"));
                map.put("Region", quYu);
                map.put("Price", price);
                map.put("room", huXing);
                map.put("houseType", leiXing);
                String json = HttpUtil.doPost(BenDiLouPanActivity.this, "NewHouse/HousesInfoList", map);
                ActionResult aR = ToolUtil.parseResultForPage(json);
                // A successful page is kept in listJian and applied to the list in onPostExecute.
                // A refresh or filter reload replaces the rows there, while load-more keeps earlier
                // pages and appends.
                if (aR.isSuccess()) {
                    listJian = aR.getResultList();
                    status = "success";
                }
            } catch (Exception e) {

            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the loading dialog and nulls the reference so later loads can show a fresh
            // one.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful but empty result (nothing found on page 1 with these filters)
                // switches to the no-data view instead of the list.
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    newJianAdapter.setData(dataList);
                    newJianAdapter.notifyDataSetChanged();
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }
                } else {
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    }
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure, refresh and load-more only stop their spinner and keep the rows on
                // screen. Load-more also undoes the page increment from onLoadMore. A failed
                // initial or filter load shows the no-data view.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }
}
