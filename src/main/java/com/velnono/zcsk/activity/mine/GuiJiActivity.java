/*
 * Shows a paged list of trajectory records fetched from the MyInfos/MyTrajectory endpoint, and
 * opens a house detail screen when a record is tapped. The first load, pull-to-refresh and auto
 * load-more all run GetDataTask with a page number. The task fetches a page in the background,
 * and its onPostExecute fills the shared dataList and updates the adapter and the refresh view. The page counter and
 * the isRefresh and isLoadMore flags are shared between the listener callbacks and the task, and
 * decide whether results replace the list or extend it.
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
import com.velnono.zcsk.activity.mine.adapter.GuiJiAdapter;
import com.velnono.zcsk.activity.old.HomeDetailsActivity;
import com.velnono.zcsk.activity.rent.RentHouseDetailsActivity;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轨迹查看
 */
public class GuiJiActivity extends BaseActivity implements
        XRefreshView.XRefreshViewListener ,GuiJiAdapter.OnItemClickListener{
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    private GuiJiAdapter jianRentAdapter;
    /**
     * One-based page number sent to the server; load-more increments it, and onPostExecute rolls
     * it back if that load fails.
     */
    private int page = 1;
    /**
     * The callbacks set these flags before a task starts, and onPostExecute clears them;
     * isLoadMore also tells onPostExecute to append to the list rather than replace it.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so rows that GetDataTask adds show up once
     * notifyDataSetChanged runs.
     */
    private List dataList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.guiji;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // The bound views are only touched after super.onCreate returns.
        super.onCreate(savedInstanceState);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new GuiJiAdapter(dataList,  this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        // The loading dialog is shown only if none is already held; onPostExecute dismisses it and
        // resets waitDialogs to null.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // The first load always asks for page 1 with both flags false, so the task replaces the
        // list rather than appending to it.
        new GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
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
        // Example: after pages 1 and 2 are loaded, this requests page 3; if that fails,
        // onPostExecute sets page back to 2, so the next load-more asks for page 3 again.
        page++;
        new GetDataTask().execute(page + "");
    }


    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onItemClick(String Describe,String HouseType,String FyId) {
        // Only records whose Describe contains 编号 open anything. HouseType then picks the detail
        // screen, and FyId is passed under the key id; any other type does nothing.
        if (Describe.indexOf("编号") != -1) {
            if (HouseType.equals("二手房")) {
                Intent intent1 = new Intent(this, HomeDetailsActivity.class);
                intent1.putExtra("id",FyId);
                startActivity(intent1);
            } else if (HouseType.equals("租房")) {
                Intent intent2 = new Intent(this, RentHouseDetailsActivity.class);
                intent2.putExtra("id",FyId);
                startActivity(intent2);
            }
        }
    }

    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String result = "";
            try {
                Map<String,String> paramsMap = new HashMap<>();
                paramsMap.put("page",params[0]);
                // Each page asks for 50 rows.
                paramsMap.put("row","50");
                String results = HttpUtil.doPost(GuiJiActivity.this,
                        "MyInfos/MyTrajectory",paramsMap);
                ActionResult actionResult = ToolUtil
                        .parseResultForPage(results);
                // The fetched page is held in listJian; onPostExecute moves it into dataList on
                // the UI thread, only after a successful call.
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (actionResult.isSuccess()) {
                    listJian = actionResult.getResultList();
                    result = "success";
                }
            } catch (Exception ex) {

            }
            // An exception in the request or the parse leaves result empty, and onPostExecute
            // handles that as a failure.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // For a first load or a refresh, the old rows are dropped before the new page is
                // appended. For load-more, the new page is appended after the rows already shown.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful call that leaves the list empty shows the no-data view in place of
                // the list.
                if (dataList != null && dataList.size() > 0) {
                    jianRentAdapter
                            .setData(dataList);
                    jianRentAdapter.notifyDataSetChanged();
                    // isRefresh is checked first, so each task stops only one of the two
                    // indicators.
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
                // On failure, a refresh or load-more just stops its indicator and keeps the rows
                // already shown; only a failed first load swaps in the no-data view.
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
}
