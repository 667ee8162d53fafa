/*
 * Shows a paged list from Basis/Fingerpost in a RecyclerView inside an XRefreshView, and opens
 * WenJianYuLanActivity for a tapped item. onCreate wires up the list and adapter, shows a wait
 * dialog and loads page 1. Pull-to-refresh goes back to page 1 and auto load-more moves to the
 * next page, both through GetDataTask. The isRefresh and isLoadMore flags and the page counter are
 * shared by these callbacks and the task. Together they decide whether old rows are cleared, which
 * refresh indicator is stopped, and whether the page is rolled back after a failed load.
 */
package com.velnono.zcsk.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.adapter.AppJieShaoAdapter;
import com.velnono.zcsk.activity.old.WenJianYuLanActivity;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppJieShaoActivity extends BaseActivity implements XRefreshView.XRefreshViewListener, AppJieShaoAdapter.OnItemClickListener {

    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    private AppJieShaoAdapter newJianAdapter;
    /**
     * Set by onRefresh and cleared in onPostExecute so that only the pull-down header is stopped.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * Last requested page, starting at 1; onLoadMore raises it before the request, and a failed
     * load-more lowers it again.
     */
    private int page = 1;
    /**
     * Rows of the latest page only, replaced by each successful response.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * All rows loaded so far, given to the adapter and appended to across pages.
     */
    private List dataList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.app_jieshao;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        newJianAdapter = new AppJieShaoAdapter(dataList, this);
        recyclerView.setAdapter(newJianAdapter);
        newJianAdapter.setOnItemClickListener(this);
        // Shows the dialog only if none is held; onPostExecute dismisses it and nulls it out.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // The first load runs with both flags false, so if it fails the list is hidden and
        // noDataView is shown.
        new GetDataTask().execute("1");
    }

    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String res = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("page", params[0]);
                // Page size is fixed at 20 rows.
                map.put("row", "20");
                String resResult = HttpUtil.doPost(AppJieShaoActivity.this, "Basis/Fingerpost", map);
                ActionResult result = ToolUtil.parseResultForPage(resResult);
                // On a refresh or the first load, the last page is cleared here; the shown rows
                // are replaced or appended in onPostExecute only after a successful result.
                if (!isLoadMore){
                    listJian.clear();
                }
                if (result.isSuccess()){
                    listJian = result.getResultList();
                    res = "success";
                }
            } catch (Exception e) {
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")){
                if (!isLoadMore){
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful but empty first load or refresh switches to the no-data view. An
                // empty extra page still leaves the earlier rows in dataList, so the list stays
                // visible.
                if (dataList != null && dataList.size() > 0){
                    newJianAdapter.setData(dataList);
                    newJianAdapter.notifyDataSetChanged();
                    if (isRefresh){
                        isRefresh = false;
                        refreshView.stopRefresh();
                    }else if (isLoadMore){
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }
                }else {
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }else {
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    // Undoes the increment from onLoadMore so the next scroll retries the same
                    // page: if page 3 fails, page goes back to 2 and the next onLoadMore asks for
                    // 3 again.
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
    public void onRefresh() {
        // Resetting to 1 with isRefresh set makes GetDataTask replace the rows instead of
        // appending.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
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
     * The adapter's three strings are forwarded under the extra keys title, word and Img.
     */
    @Override
    public void onItemClick(String title, String word, String img) {
        Intent it =new Intent(this, WenJianYuLanActivity.class);
        it.putExtra("title", title);
        it.putExtra("word", word);
        it.putExtra("Img", img);
        startActivity(it);
    }
}
