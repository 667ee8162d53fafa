/*
 * Shows a paged, pull-to-refresh list of records fetched from the server in pages of 30, with the
 * intent's "type" extra sent along and also choosing the title. page, isRefresh and isLoadMore are
 * shared between the refresh callbacks and GetDataTask. The callbacks set a flag and a page
 * number, and the task clears or appends to dataList and then stops whichever refresh control was
 * active. A failure or an empty result on the first load hides the list and shows the empty view
 * instead.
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
import com.velnono.zcsk.activity.old.adapter.HistoryRecordAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryRecordActivity extends BaseActivity implements XRefreshView.XRefreshViewListener {
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * Page numbers start at 1: refresh resets page to 1, load-more increments it, and a failed
     * load-more steps it back.
     */
    private int page = 1;
    /**
     * The flags tell GetDataTask whether to clear the old rows and which control to stop, and both
     * are false for the first load.
     */
    private boolean isRefresh, isLoadMore;
    private HistoryRecordAdapter jianRentAdapter;
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * Holds every row loaded so far across pages and is the same list handed to the adapter.
     */
    private List dataList = new ArrayList();


    @Override
    protected int setLayoutId() {
        return R.layout.history_record;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type "3" gets its own title and every other type shares the second one, while the type
        // itself is also posted to the server.
        if (getIntent().getStringExtra("type").equals("3")) {
            setTextView(R.id.title, "楼盘动态");
        } else {
            setTextView(R.id.title, "历史记录");
        }
        //设置刷新和加载更多
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new HistoryRecordAdapter(dataList, this);
        recyclerView.setAdapter(jianRentAdapter);
        // A dialog is created only when none exists, and onPostExecute dismisses it and sets it
        // back to null.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // The first load runs with neither flag set, so its rows replace the list and a failure
        // shows the empty view.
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
        // With page 2 already shown, this asks for page 3.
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
        @Override
        public String doInBackground(String... strings) {
            String result = "";
            try {
                Map<String, String> params = new HashMap<>();
                params.put("page", strings[0]);
                params.put("row", "30");
                params.put("type", getIntent().getStringExtra("type"));
                String json = HttpUtil.doPost(HistoryRecordActivity.this, "SecondHandHouse/SecondHandHouseRecord", params);

                ActionResult jsonResult = ToolUtil.parseResultForPage(json);

                if (!isLoadMore) {
                    listJian.clear();
                }
                if (jsonResult.isSuccess()) {
                    // listJian holds only this page's rows, and dataList gets them appended after
                    // the earlier pages.
                    listJian = jsonResult.getResultList();
                    result = "success";
                }

            } catch (Exception ex) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Any request other than a load-more starts from an empty list, so a refresh
            // replaces old rows instead of appending to them.
            if (!isLoadMore) {
                dataList.clear();
            }
            if ("success".equals(result)) {
                dataList.addAll(listJian);
            }
            jianRentAdapter.notifyDataSetChanged();
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // A successful response with no rows in total counts the same as no data.
                if (dataList != null && dataList.size() > 0) {
                    jianRentAdapter.setData(dataList);
                    jianRentAdapter.notifyDataSetChanged();
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    // Undoes the increment from onLoadMore, so if page 3 fails, page returns to 2
                    // and the next load-more asks for 3 again.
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
}
