/*
 * Lists reported customers from "NewHouse/ReportCustomerList" with pull-to-refresh and automatic
 * load-more. The isRefresh and isLoadMore flags decide whether a page replaces or extends
 * dataList, which the adapter shares. The add button opens AddBaoBeiKeHuActivity with an empty id.
 * A receiver registered in onCreate and removed in onDestroy reloads page 1 when that screen
 * broadcasts "action.refresh.add.baobei".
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
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.newhouse.adapter.BaoBeiKeHuAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaoBeiKeHuActivity extends BaseActivity implements XRefreshView.XRefreshViewListener {
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private BaoBeiKeHuAdapter newJianAdapter;
    /**
     * Set by the XRefreshView callbacks and cleared in GetDataTask.onPostExecute once the matching
     * indicator is stopped.
     */
    private boolean isRefresh, isLoadMore;
    private int page = 1;
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * Shared with the adapter, which shows whatever this list holds once notified.
     */
    private List dataList = new ArrayList();

    @Override
    protected int setLayoutId() {
        return R.layout.baobei_kehu;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first load so a report added later triggers a reload; onDestroy
        // removes it.
        IntentFilter intentFilter = new IntentFilter("action.refresh.add.baobei");
        registerReceiver(receiver, intentFilter);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        newJianAdapter = new BaoBeiKeHuAdapter(dataList, this);
        recyclerView.setAdapter(newJianAdapter);
        // Only opens a loading dialog when none is tracked; GetDataTask dismisses it and sets it
        // to null.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        new GetDataTask().execute("1");
    }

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
        // On failure, page is decremented again, so a retry asks for the same page.
        page++;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    class GetDataTask extends AsyncTask {
        private List<Map<String, String>> rows;

        @Override
        public String doInBackground(String... params) {
            String s = "";
            try {
                Map<String, String> map = new HashMap<>();
                // Only the page number is sent; the page size is left to the server.
                map.put("page", params[0]);
                String json = HttpUtil.doPost(BaoBeiKeHuActivity.this, "NewHouse/ReportCustomerList", map);
                ActionResult result = ToolUtil.parseResultForPage(json);
                if (result.isSuccess()) {
                    rows = result.getResultList();
                    s = "success";
                } else {
                    s = "";
                }
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // Any successful request that is not a load-more clears the list first, so page 1
                // replaces the previous content.
                if (!isLoadMore) {
                    dataList.clear();
                    listJian.clear();
                }
                listJian = rows;
                dataList.addAll(listJian);
                // A success with no rows at all shows the no-data view instead of the list.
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
                // A failed refresh only stops its indicator. A failed load-more also rolls page
                // back, for example from 4 to 3. A failed plain load shows the no-data view.
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    page = page - 1;
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @OnClick(R.id.add)
    public void onViewClicked() {
        Intent intent = new Intent(this, AddBaoBeiKeHuActivity.class);
        // An empty id makes AddBaoBeiKeHuActivity enable the property picker and fetch the
        // property names.
        intent.putExtra("id", "");
        startActivity(intent);
    }

    /**
     * Reloads from page 1 with the flags unchanged, so the list is replaced and the newly added
     * customer appears.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitDialogs == null) {
                showDialog("加载中...", BaoBeiKeHuActivity.this);
            }
            page = 1;
            new GetDataTask().execute("1");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
