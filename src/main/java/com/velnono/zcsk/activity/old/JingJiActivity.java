/*
 * Lists brokers inside a map rectangle. The rectangle comes from four corner-coordinate extras of
 * the launching intent and is posted to "Map/GoldBroker". Refresh and load-more gestures set
 * isRefresh or isLoadMore and rerun GetDataTask, whose onPostExecute stops the matching animation
 * or shows the no-data view. Tapping a row opens YeWuYuanInfoActivity with that row's id as
 * "userId", and the ivBack view opens the keyword search screen.
 */
package com.velnono.zcsk.activity.old;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.adapter.JingJiAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JingJiActivity extends BaseActivity implements XRefreshView.XRefreshViewListener,JingJiAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    /**
     * Shares the dataList object, so the task's changes appear after notifyDataSetChanged.
     */
    private JingJiAdapter jianRentAdapter;
    /**
     * Flags set by the gesture callbacks and cleared in onPostExecute. isLoadMore also stops
     * onPostExecute from clearing earlier rows.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * Raised by onLoadMore and lowered again when a load-more fails.
     */
    private int page = 1;
    private List<Map<String, String>> listJian = new ArrayList<>();
    private List dataList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.jing_ji;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Auto load-more is off, so onLoadMore runs only on an explicit pull-up.
        refreshView.setAutoLoadMore(false);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new JingJiAdapter(dataList, this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);

        // Opens the loading dialog once; GetDataTask's onPostExecute closes it and sets it back to
        // null.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        new GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and marks a refresh, so the next result replaces the current rows.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);

    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The flag is set before the task starts so onPostExecute keeps the existing rows.
        isLoadMore = true;
        page += 1;
        new GetDataTask().execute("" + page);

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onItemClick(String id) {
        Bundle bundle = new Bundle();
        // The tapped row's id is passed under "userId" for the broker detail screen.
        bundle.putString("userId", id);
        openActivity(YeWuYuanInfoActivity.class, bundle);
    }

    /**********************
     * 获取数据
     ****************/
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String resultMsg = "";
            try {
                Map<String, String> map = new HashMap<>();
                // The LeftLower and RightUpper longitude/latitude pairs are the two opposite
                // corners of the area searched.
                map.put("page", params[0]);
                map.put("LeftLowerLong", getIntent().getStringExtra("LeftLowerLong"));
                map.put("LeftLowerLat", getIntent().getStringExtra("LeftLowerLat"));
                map.put("RightUpperLong", getIntent().getStringExtra("RightUpperLong"));
                map.put("RightUpperLat", getIntent().getStringExtra("RightUpperLat"));
                String json = HttpUtil.doPost(JingJiActivity.this, "Map/GoldBroker", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                if (!isLoadMore) {
                    listJian.clear();
                }
                // Only a successful parse yields "success"; a failure or an exception returns "".
                if (actionResult.isSuccess()) {
                    listJian = new ArrayList<>(actionResult.getResultList());
                    resultMsg = "success";
                } else {
                    resultMsg = "";
                }
            } catch (Exception e) {
                Log.e("JingJiActivity", "GetDataTask failed", e);
            }
            return resultMsg;
        }

        /**********************
         * onPostExecute该方法将在执行后台耗时操作后被调用。
         ****************/
        @Override
        protected void onPostExecute(String result) {
            // Sets the field to null after dismissing so a later showDialog can open a new dialog.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // Unless loading more, old rows are cleared so a first load or refresh shows only
                // the new result.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // Success with no rows hides the list and shows the no-data view.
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
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    }
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed refresh keeps the current list, a failed load-more restores the
                // previous page number, and a failed first load shows the no-data view.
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


    @OnClick(R.id.ivBack)
    public void onViewClicked() {
        // Opens the search screen with an empty "text" extra; that screen puts the value into
        // etSearch and uses it as its first keyword.
        Intent intent = new Intent(this, JingJiSearchResultActivity.class);
        intent.putExtra("text", "");
        startActivity(intent);
    }
}
