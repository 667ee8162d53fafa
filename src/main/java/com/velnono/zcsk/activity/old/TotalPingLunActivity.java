/*
 * Shows one listing's comments as a paged list and lets the user reply to or delete them. The
 * "type" extra chooses the endpoint: "1" uses the SecondHandHouse path and anything else uses
 * TenementHouse. The first load, pull-down refresh, auto load-more and the refresh broadcast all
 * run GetDataTask. That task fetches rows in the background, and its onPostExecute fills the
 * shared dataList and updates the adapter, the empty view and the refresh animations. The flags isRefresh and
 * isLoadMore must be set before a task starts, because the task reads them to decide whether to
 * clear the list and which animation to stop. A successful DeleteTask sends the same broadcast
 * this screen listens for, so the list reloads after a delete.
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
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.adapter.TotalPingLunAdapter;
import com.velnono.zcsk.activity.rent.WritePingLunRentActivity;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.common.PermissionsBaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TotalPingLunActivity extends BaseActivity implements XRefreshView.XRefreshViewListener, TotalPingLunAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.refreshView) XRefreshView refreshView;
    @BindView(R.id.noDataView) LinearLayout noDataView;
    //当前数据请求需要的页数
    private int page = 1;
    /**
     * Holds only the rows of the most recent successful page and is replaced each time one
     * arrives.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * Holds the rows of every page loaded so far. The adapter is built on this same instance, and
     * GetDataTask changes it in onPostExecute on the main thread.
     */
    private List dataList = new ArrayList<>();
    private TotalPingLunAdapter jianRentAdapter;
    /**
     * Set before a task starts and cleared in onPostExecute, so at most one of them is true for a
     * given request.
     */
    private boolean isRefresh;
    private boolean isLoadMore;

    @Override
    protected int setLayoutId() {
        return R.layout.total_pinglun;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the first load and unregistered in onDestroy.
        // DeleteTask sends this same action after a successful delete.
        IntentFilter intentFilter = new IntentFilter("write.pinglun.finish.refresh");
        registerReceiver(receiver, intentFilter);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new TotalPingLunAdapter(dataList, getIntent().getStringExtra("type"), getCurrentUser(), getIntent().getStringExtra("userId"), this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        // A dialog is shown only when none exists; onPostExecute sets waitDialogs to null after
        // dismissing it so a later reload can show a new one.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // The first load sets neither flag, so the list is cleared and a failure shows the no-data
        // view.
        new GetDataTask().execute("" + 1);
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the refresh replace the list rather than append to it.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The page number is advanced before the request; onPostExecute rolls it back if the
        // request fails.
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
    public void onItemClick(String type, String id) {
        // The adapter reports "1" for reply, "2" for a delete sent with code "0", and "3" for a
        // delete sent with code "1".
        if (type.equals("1")) {//回复
            Intent intent = new Intent(this, HuiFuPingLunActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("type", getIntent().getStringExtra("type"));
            startActivity(intent);
        } else if (type.equals("2")) {//删除评论 租售
            showDialog("提示", "确定删除评论？", new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    new DeleteTask().execute(id, "0");
                }
            });
        } else if (type.equals("3")) {//删除评论 租赁
            showDialog("提示", "确定删除评论？", new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    new DeleteTask().execute(id, "1");
                }
            });
        }
    }

    @OnClick({R.id.writePingLun})
    public void onViewClicked() {
        Intent intent;
        // The "type" extra must be present, since equals is called on it.
        if (getIntent().getStringExtra("type").equals("1")) {
            intent = new Intent(this, WritePingLunActivity.class);
        } else {
            intent = new Intent(this, WritePingLunRentActivity.class);
        }
        intent.putExtra("id", getIntent().getStringExtra("id"));
        intent.putExtra("userId", getIntent().getStringExtra("userId"));
        startActivity(intent);
    }

    //加载数据
    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            // An empty result tells onPostExecute that the request failed.
            String jsonStr = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("page", params[0]);
                map.put("fyId", getIntent().getStringExtra("id"));
                if (getIntent().getStringExtra("type").equals("1")) {
                    jsonStr = HttpUtil.doPost(TotalPingLunActivity.this, "SecondHandHouse/GetCommentList", map);
                } else {
                    jsonStr = HttpUtil.doPost(TotalPingLunActivity.this, "TenementHouse/GetCommentList", map);
                }
                ActionResult result = ToolUtil.parseResultForPage(jsonStr);
                // Load-more keeps the earlier rows; onPostExecute empties the list for every
                // other load after a successful result.
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (result.isSuccess()) {
                    listJian = result.getResultList();
                    return "success";
                }
            } catch (Exception e) {

            }
            // Reached on any exception or unsuccessful result.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed and set to null so the next broadcast reload can create a
            // new one.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful request that leaves the list empty shows the no-data view instead
                // of the list.
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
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
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    // Rolling back keeps the next load-more on the same page. For example, a
                    // failed request for page 3 returns page to 2, so the next attempt asks for 3
                    // again.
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

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitDialogs == null) {
                showDialog("加载中...", TotalPingLunActivity.this);
            }
            // Reloads from page 1 by the same path as the first load.
            page = 1;
            new GetDataTask().execute("" + 1);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    class DeleteTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            // Returned unchanged if the request throws.
            String msg = "删除评论失败";
            try {
                Map<String, String> map = new HashMap<>();
                String jsonStr;
                // Code "0" sends key zId to an endpoint chosen by the "type" extra. Code "1"
                // always sends key id to SecondHandHouse/DelComment.
                if (params[1].equals("0")) {
                    //0 租售 1租赁
                    map.put("zId", params[0]);
                    if (getIntent().getStringExtra("type").equals("1")) {//租售
                        jsonStr = HttpUtil.doPost(TotalPingLunActivity.this, "SecondHandHouse/DeleteComment", map);
                    } else {
                        jsonStr = HttpUtil.doPost(TotalPingLunActivity.this, "TenementHouse/TenementDeleteComment", map);
                    }
                } else {
                    map.put("id", params[0]);
                    jsonStr = HttpUtil.doPost(TotalPingLunActivity.this, "SecondHandHouse/DelComment", map);
                }
                ActionResult result = ToolUtil.parseResult(jsonStr);
                // Success becomes the fixed marker "success"; otherwise the server's message is
                // passed to onPostExecute.
                msg = result.isSuccess() ? "success" : result.getMessage();
            } catch (Exception ignored) {

            }
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                showTip("删除评论成功");
                // This activity's own receiver picks up this broadcast and reloads the comment
                // list.
                Intent intent = new Intent("write.pinglun.finish.refresh");
                TotalPingLunActivity.this.sendBroadcast(intent);
                // The extra rent broadcast is sent only when the "type" extra is "3".
                if (getIntent().getStringExtra("type").equals("3")) {//租赁刷新
                    Intent intent1 = new Intent("write.pinglun.finish.refresh.rent");
                    TotalPingLunActivity.this.sendBroadcast(intent1);
                }
            } else {
                showTip(result);
            }
        }
    }
}
