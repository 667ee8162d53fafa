/*
 * Shows a paged list of rows fetched from SecondHandHouse/HouseOperation for the house id and type
 * passed in the intent, with pull-to-refresh and automatic load-more. onCreate sets up the list
 * and requests page 1. onRefresh resets to page 1 and onLoadMore moves to the next page, each
 * starting a new GetDataTask. The task posts the request and merges the returned rows into
 * dataList, which the adapter also holds. onPostExecute then uses the isRefresh and isLoadMore
 * flags to choose which refresh state to end or whether to show the empty view.
 */
package com.velnono.zcsk.activity.old;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.adapter.FangYuanZhouAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FangYuanZhouActivity extends BaseActivity implements XRefreshView.XRefreshViewListener  {
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;



    /**
     * 1-based page number sent as "page". It is advanced before a load-more request and stepped
     * back if that request fails.
     */
    private int page = 1;
    /**
     * Set before a request and cleared in onPostExecute; they decide whether rows are appended and
     * which XRefreshView state is ended.
     */
    private boolean isLoadMore = false;
    private boolean isRefresh=false;
    /**
     * Rows of the most recent page only; dataList collects every page shown.
     */
    private List<Map<String, String>> listJian = new ArrayList<Map<String, String>>();
    private List dataList = new ArrayList();

    private FangYuanZhouAdapter jianRentAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.fangyuan_zhou;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new FangYuanZhouAdapter(dataList, this);
        recyclerView.setAdapter(jianRentAdapter);

        // Shows the loading dialog only if none is up; onPostExecute dismisses it and nulls
        // waitDialogs.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // The first load runs with both flags false, so an empty or failed first page switches to
        // noDataView instead of ending an animation.
        new GetDataTask().execute("1");
    }


    @Override
    public void onRefresh() {
        page = 1;
        isRefresh=true;
        new GetDataTask().execute(page+"");
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Example: after page 2 is shown, this requests page 3; if that fails, onPostExecute sets
        // page back to 2.
        isLoadMore = true;
        page++;
        new GetDataTask().execute(page+"");
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }


    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("page", params[0]);
                // Asks for 50 rows per page.
                map.put("row", "50");
                map.put("HouseId", getIntent().getStringExtra("id"));
                map.put("Type", getIntent().getStringExtra("type"));
                String data = HttpUtil.doPost(FangYuanZhouActivity.this, "SecondHandHouse/HouseOperation", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(data);
                // Initial loads and refreshes clear listJian here; onPostExecute replaces the old
                // rows in dataList on success, while load-more keeps them and appends.
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (actionResult.isSuccess()) {
                    listJian = actionResult.getResultList();
                    result = "success";
                }
            } catch (Exception e) {
                // any failure leaves the result empty
            }
            // Stays empty when the server reports failure or anything throws, and onPostExecute
            // treats every value other than "success" as failure.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (waitDialogs != null) {
                if (waitDialogs.isShowing()) {
                    waitDialogs.dismiss();
                    waitDialogs = null;
                }
            }
            if (result.equals("success")) {
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful request that leaves dataList with no rows at all hides the list and
                // shows noDataView.
                if ((dataList != null) && (dataList.size() > 0)) {
                    jianRentAdapter.setData(dataList);
                    jianRentAdapter.notifyDataSetChanged();
                    if (isRefresh){
                        isRefresh=false;
                        refreshView.stopRefresh();
                    }else if (isLoadMore) {
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed refresh or load-more keeps the list visible and only ends its
                // animation; only a failed first load shows noDataView.
                if (isRefresh){
                    isRefresh=false;
                    refreshView.stopRefresh();
                }else  if (isLoadMore){
                    page=page-1;
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
