/*
 * Shows a paged list of followed houses, with pull-to-refresh and automatic load-more, and opens a
 * house detail screen when a row is tapped. The first load in onCreate, a refresh, a load-more and
 * a broadcast each start GetDataTask with a page number. The task posts the request, then either
 * replaces or extends dataList, and onPostExecute switches between the list and the empty view and
 * stops the active indicator. The isRefresh and isLoadMore flags are set by the listener callbacks
 * and read by the task, so they decide both whether rows are appended and which indicator is
 * stopped.
 */
package com.velnono.zcsk.activity.old;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.adapter.JianAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineGuanZhuActivity extends BaseActivity implements XRefreshView.XRefreshViewListener, JianAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    private JianAdapter jianAdapter;
    /**
     * Both flags are set just before a task starts and cleared in onPostExecute; while isLoadMore
     * is true the task keeps the earlier pages instead of clearing them.
     */
    private boolean isRefresh, isLoadMore;
    /**
     * Next page number sent as the "page" parameter: onRefresh resets it to 1, onLoadMore
     * increments it, and a failed load-more decrements it so a retry asks for the same page again.
     */
    private int page = 1;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * Holds only the rows of the latest response, while dataList accumulates every loaded page and
     * is the list shown by the adapter.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    private List dataList = new ArrayList<>();
    @BindView(R.id.tagFlowLayout)
    TagFlowLayout tagFlowLayout;
    /**
     * Once a broadcast arrives this stays true for the rest of the activity's life, so every later
     * load uses the whereId query.
     */
    private boolean isLook;
    private String whereId="";
    private ArrayList<String> datas=new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.mine_guanzhu;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter=new IntentFilter("action.refresh.look");
        // Registered here and unregistered in onDestroy, so the receiver is active only while the
        // activity exists.
        registerReceiver(receiver, intentFilter);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianAdapter = new JianAdapter(dataList, this);
        recyclerView.setAdapter(jianAdapter);
        // A wait dialog is shown only if none exists; onPostExecute dismisses it and sets it back
        // to null.
        if (waitDialogs==null){
            showDialog("加载中...", this);
        }
        // Both flags are false on the first load, so the task clears dataList before filling it
        // with page 1.
        new GetDataTask().execute("1");
        jianAdapter.setOnItemClickListener(this);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isLook=true;
            whereId=intent.getStringExtra("whereId");
            datas= intent.getStringArrayListExtra("data");
            // Renders each string in datas as its own TextView tag inside tagFlowLayout.
            TagAdapter<String> tagAdapter = new TagAdapter<String>(datas) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(MineGuanZhuActivity.this).inflate(R.layout.item_grid_guanzhu, parent, false);
                    tv.setText(s);
                    return tv;
                }
            };
            tagFlowLayout.setAdapter(tagAdapter);
            if (waitDialogs==null){
                showDialog("加载中...", MineGuanZhuActivity.this);
            }
            // Reloads page 1, now through the whereId query, because isLook was set above.
            new GetDataTask().execute("1");
        }
    };

    /*
             * 执行下拉刷新,上拉加载更多的异步类 GetDataTask
             */
    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String result = "";
            String json = "";
            try {
                Map<String, String> maps = new HashMap<>();
                page = Integer.parseInt(params[0]);
                maps.put("page", params[0]);
                // Picks the endpoint: with isLook the request also carries whereId, otherwise only
                // the page is sent.
                if (isLook){
                    maps.put("whereId",whereId);
                    json = HttpUtil.doPost(MineGuanZhuActivity.this, "SecondHandHouse/SingleWhere", maps);
                }else{
                    json = HttpUtil.doPost(MineGuanZhuActivity.this, "SecondHandHouse/GetFollowWithInterest", maps);
                }
                ActionResult parseResult = ToolUtil.parseResultForPage(json);
                if (!isLoadMore) {
                    listJian.clear();
                }
                // On failure or on any exception, result stays empty, so onPostExecute takes the
                // non-success branch.
                if (parseResult.isSuccess()) {
                    listJian = parseResult.getResultList();
                    result = "success";
                }
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            // A successful response with no rows at all still ends in the empty view below.
            if (result.equals("success")) {
                // A refresh or first load replaces the list, while a load-more appends to it. For
                // example, after page 1 returns 10 rows, a page-2 load with 10 rows leaves 20 in
                // dataList.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                jianAdapter.setData(dataList);
                jianAdapter.notifyDataSetChanged();
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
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
                // Failure handling depends on what started the load: a refresh or load-more only
                // stops its indicator and keeps the current list.
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    // Undoes the increment made in onLoadMore, so the page number matches the data
                    // actually loaded.
                    --page;
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                } else {
                    // When a first or broadcast-triggered load fails, there is nothing to keep, so
                    // the empty view is shown.
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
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
    public void onItemClick(int postion, String id) {
        Intent intent=new Intent(this, HomeDetailsActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }


    @OnClick(R.id.tv_moreData)
    public void onViewClicked() {
        Intent intent=new Intent(this,GuanZhuListActivity.class);
        // Opens the full list screen with the "type" extra set to "1".
        intent.putExtra("type","1");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
