/*
 * Shows a paged list of rental houses, either the user's followed list or, after a broadcast, a
 * footprint list filtered by whereId. onCreate registers the receiver, wires the RecyclerView to
 * an adapter over dataList and starts GetDataTask for page 1. Pull-to-refresh resets page to 1 and
 * load-more advances it; both start the same task. The task posts to one of two endpoints, then
 * replaces or extends dataList, and onPostExecute switches between the list and the empty view.
 * The isRefresh and isLoadMore flags tell it which XRefreshView animation to stop.
 */
package com.velnono.zcsk.activity.rent;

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
import com.velnono.zcsk.activity.old.GuanZhuListActivity;
import com.velnono.zcsk.activity.rent.adapter.JianRentAdapter;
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

public class MineGuanZhuRentActivity extends BaseActivity implements XRefreshView.XRefreshViewListener, JianRentAdapter.OnItemClickListener {
    @BindView(R.id.tagFlowLayout)
    TagFlowLayout tagFlowLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    private JianRentAdapter jianRentAdapter;
    /**
     * One-based page number sent to the server. It goes up on load-more and is restored when that
     * load fails.
     */
    private int page = 1;
    /**
     * Holds only the rows of the most recently fetched page.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * Accumulated rows of every page loaded so far. The adapter is built on this list and is
     * handed it again after each successful load.
     */
    private List dataList = new ArrayList<>();
    private boolean isRefresh;
    /**
     * Besides choosing which animation to stop, this flag decides whether onPostExecute keeps the
     * old rows or clears them.
     */
    private boolean isLoadMore;
    /**
     * Set to true only by the broadcast receiver and never reset. From then on every request,
     * refresh included, goes to the footprint endpoint.
     */
    private boolean isLook; //是否足迹进来的
    private String whereId = ""; //足迹id
    private ArrayList<String> datas = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.mine_guanzhu;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播接收者
        IntentFilter intentFilter = new IntentFilter("action.refresh.look");
        registerReceiver(receiver, intentFilter);

        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new JianRentAdapter(dataList, this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        // A dialog is shown only when none exists; onPostExecute dismisses it and sets the field
        // back to null, so the next load can show one again.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        new GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
        // After pages 1 to 3 are loaded, a refresh sets page to 1, and because isLoadMore is false
        // the task drops all earlier rows before adding the new ones.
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
        // The page is raised before the request is sent. If loading page 3 fails, onPostExecute
        // lowers it back to 2, so the next load-more asks for page 3 again.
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
        Intent intent = new Intent(this, RentHouseDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            // Stays empty unless the parsed result reports success. A thrown exception also leaves
            // it empty, and onPostExecute treats that as a failure.
            String status = "";
            try {
                String json;
                Map<String, String> map = new HashMap<>();
                map.put("page", params[0]);
                if (isLook) { //足迹
                    map.put("whereId", whereId);
                    json = HttpUtil.doPost(MineGuanZhuRentActivity.this, "TenementHouse/WhereLook", map);
                } else { //关注
                    json = HttpUtil.doPost(MineGuanZhuRentActivity.this, "TenementHouse/FollowWithList", map);
                }
                ActionResult result = ToolUtil.parseResultForPage(json);
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (result.isSuccess()) {
                    listJian = result.getResultList();

                    status = "success";
                }
            } catch (Exception e) {
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed whether or not the request succeeded.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // A first load or refresh starts from an empty list. The new page is appended
                // after any kept rows, so after a load-more the adapter shows every page in order.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                jianRentAdapter.setData(dataList);
                jianRentAdapter.notifyDataSetChanged();
                // A successful reply with no rows at all shows the empty view instead of the list.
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
                // On failure the current rows stay on screen; only the running animation is
                // stopped.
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

    @OnClick(R.id.tv_moreData)
    public void onViewClicked() {
        Intent intent = new Intent(this, GuanZhuListActivity.class);
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    //利用内部类来创建广播的接收者
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast switches the screen to footprint mode, shows the labels from the
            // "data" extra as tags, then reloads from page 1.
            isLook = true;
            whereId = intent.getStringExtra("whereId");
            datas = intent.getStringArrayListExtra("data");

            TagAdapter tagAdapter = new TagAdapter<String>(datas) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Each tag is inflated from item_grid_guanzhu and must be a TextView, because
                    // it is cast to one here.
                    TextView textView = (TextView) LayoutInflater.from(MineGuanZhuRentActivity.this).inflate(R.layout.item_grid_guanzhu, parent, false);
                    textView.setText(s);
                    return textView;
                }
            };
            tagFlowLayout.setAdapter(tagAdapter);
            if (waitDialogs == null) {
                showDialog("加载中...", MineGuanZhuRentActivity.this);
            }
            // The page field is reset here, so a later load-more asks for page 2.
            page = 1;
            new GetDataTask().execute("1");
        }
    };

    //一定不要忘记，在Destroy的方法中将当前广播接收者取消注册
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
