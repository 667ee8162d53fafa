/*
 * Shows a paged list of saved follow conditions for either sale listings or rentals, chosen by the
 * intent's type extra: "1" selects sale endpoints and any other value selects rental ones.
 * Pull-to-refresh and auto load-more on the XRefreshView drive GetDataTask. The page, isRefresh
 * and isLoadMore fields track which request is in flight, so the matching stop call runs
 * afterwards. An item action either deletes a condition through DeleteTask and then reloads page
 * one, or broadcasts the chosen condition and closes the screen. A receiver reloads page one
 * whenever the add-condition action is broadcast.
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
import com.velnono.zcsk.activity.old.adapter.GuanZhuListAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuanZhuListActivity extends BaseActivity implements XRefreshView.XRefreshViewListener, GuanZhuListAdapter.OnItemClickListener {
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * One-based index of the last page requested. onLoadMore increments it before the request, and
     * GetDataTask rolls it back if that request fails.
     */
    private int page = 1;
    /**
     * Holds only the most recent page returned by the server, while dataList accumulates every
     * page shown.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    private GuanZhuListAdapter jianRentAdapter;
    /**
     * The same list object is given to the adapter in onCreate and again through setData. Clearing
     * or appending here changes what the adapter shows after the next notify.
     */
    private List dataList = new ArrayList();
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * Set when a load-more starts and cleared in GetDataTask's onPostExecute. While it is true,
     * new rows are appended instead of replacing the list.
     */
    private boolean isLoadMore;
    private boolean isRefresh;

    @Override
    protected int setLayoutId() {
        return R.layout.guanzhu_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("add.guanzhu.tiaojian");
        registerReceiver(receiver, intentFilter);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new GuanZhuListAdapter(dataList, getIntent().getStringExtra("type"), this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        // waitDialogs is non-null only while a wait dialog is up, so this check avoids stacking a
        // second one. GetDataTask dismisses the dialog and resets the field to null.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // The first load requests page 1 directly; the page field already holds 1 at this point.
        new GetDataTask().execute("1");
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitDialogs == null) {
                showDialog("加载中...", GuanZhuListActivity.this);
            }
            // Reloads from page 1 with both flags false, so the list is replaced instead of
            // appended.
            new GetDataTask().execute("1");
        }
    };

    @Override
    public void onRefresh() {
        // Resets to page 1 and marks the request as a refresh, so onPostExecute calls stopRefresh.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute(page + "");
    }

    /**
     * This and the other empty callbacks are required by XRefreshViewListener. Only onRefresh()
     * and onLoadMore do any work.
     */
    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        //加载更多
        isLoadMore = true;
        // Increments before the request, for example from 2 to 3. If page 3 fails, onPostExecute
        // restores 2, so the next load-more asks for page 3 again.
        page = page + 1;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onItemClick(String type, String id, ArrayList<String> datas) {
        // Type "1" deletes the condition. Type "2" sends the condition id and its data list under
        // action.refresh.look, then closes this screen. Any other type is ignored.
        if (type.equals("1")) {
            new DeleteTask().execute(id);
        } else if (type.equals("2")) {
            Intent intent = new Intent("action.refresh.look");
            intent.putExtra("whereId", id);
            intent.putStringArrayListExtra("data", datas);
            sendBroadcast(intent);
            finish();
        }
    }

    @OnClick(R.id.btnAdd)
    public void onViewClicked() {
        Intent intent = new Intent(this, GuanZhuTiaoJianActivity.class);
        // Forwards the sale/rental type so the add screen works on conditions of the same kind.
        intent.putExtra("type", getIntent().getStringExtra("type"));
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    class DeleteTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("whereId", params[0]);
                String resultStr;
                // Follows the same rule as GetDataTask: exactly "1" selects the sale endpoint and
                // any other value selects the rental one. A missing type extra throws, and the
                // catch returns the failure text.
                if (getIntent().getStringExtra("type").equals("1")) {//二手房
                    resultStr = HttpUtil.doPost(GuanZhuListActivity.this, "SecondHandHouse/DeleteFollowWhere", map);
                } else {//出租房
                    resultStr = HttpUtil.doPost(GuanZhuListActivity.this, "TenementHouse/DeleteTenementFollowWhere", map);
                }
                ActionResult result = ToolUtil.parseResult(resultStr);
                if (result.isSuccess()) {
                    return "success";
                } else {
                    return result.getMessage();
                }
            } catch (Exception e) {
                return "删除关注条件失败";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses any wait dialog before reporting. On success the list is reloaded from
            // page 1 under a new wait dialog.
            hideWait();
            if (result.equals("success")) {
                showTip("删除关注条件成功");
                if (waitDialogs == null) {
                    showDialog("加载中...", GuanZhuListActivity.this);
                }
                new GetDataTask().execute("1");
            } else {
                showTip(result);
            }

        }
    }

    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            try {
                Map<String, String> map = new HashMap<>();
                page = Integer.parseInt(params[0]);
                map.put("page", params[0]);
                map.put("row", "20");
                String resultStr;
                if (getIntent().getStringExtra("type").equals("1")) {//二手房
                    resultStr = HttpUtil.doPost(GuanZhuListActivity.this, "SecondHandHouse/FollowWithInterestWhere", map);
                } else {//出租房
                    resultStr = HttpUtil.doPost(GuanZhuListActivity.this, "TenementHouse/FollowWhereList", map);
                }
                // parseResultForPage is used here so that getResultList returns the rows of the
                // requested page, requested at 20 rows each.
                ActionResult result = ToolUtil.parseResultForPage(resultStr);
                if (result.isSuccess()) {
                    listJian = new ArrayList<>(result.getResultList());
                    return "success";
                } else {
                    return "";
                }
            } catch (Exception e) {
                return "";
            }

        }

        @Override
        protected void onPostExecute(String result) {
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // Unless a load-more is in progress, the shown rows are replaced instead of
                // appended to.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful result with no rows at all hides the list and shows noDataView.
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
                // On failure a refresh just stops its indicator, and a failed load-more also
                // undoes the page increment from onLoadMore. A plain load, whether initial, from
                // the receiver or after a delete, shows the empty view.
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
}
