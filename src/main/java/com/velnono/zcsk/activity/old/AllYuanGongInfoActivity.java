/*
 * Lists employees page by page so the user can reassign a property's owner. GetDataTask loads 30
 * employees per request into dataList, which AllYuanGongAdapter renders; pull-to-refresh and auto
 * load-more drive the page counter and flags. Tapping an employee asks for confirmation using the
 * property number and current owner name passed in the starting intent. Once confirmed, GuiShuTask
 * sends the chosen employee id with the intent's "id" and "type" extras and closes the screen on
 * success.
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
import com.velnono.zcsk.activity.old.adapter.AllYuanGongAdapter;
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

/**
 * 员工列表，选择员工以更改房源归属人
 */
public class AllYuanGongInfoActivity extends BaseActivity implements XRefreshView.XRefreshViewListener, AllYuanGongAdapter.OnItemClickListener {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * 加载更多   下拉刷新
     */
    private boolean isLoadMore, isRefresh;
    /**
     * 当前第几页
     */
    private int page = 1;
    /**
     * Holds only the last response's rows; dataList keeps all loaded pages and is the list the
     * adapter shows.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    private AllYuanGongAdapter jianRentAdapter;
    private List dataList = new ArrayList();

    @Override
    protected int setLayoutId() {
        return R.layout.all_yuangong_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new AllYuanGongAdapter(dataList, this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);

        // Shown only if no dialog exists; onPostExecute dismisses it and sets it to null.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        new GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and marks a refresh so onPostExecute stops the refresh animation.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // Keeps existing rows; on failure onPostExecute decrements page so the same page is
        // requested again next time.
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

    /**
     * The confirmation text is built from the intent extras "HousingSourceNo" and "HouseUserName".
     * Nothing is sent unless the user confirms.
     */
    @Override
    public void onItemClick(String id, String name) {
        showDialog("提示", "您确定把编号" + getIntent().getStringExtra("HousingSourceNo") + "的房源,由" + getIntent().getStringExtra("HouseUserName")
                + "名下改为" + name + "名下么？", new PermissionsBaseActivity.onDialogClick() {
            @Override
            public void onClick() {
                // Passes the employee id first and the property id second, matching the parameter
                // order GuiShuTask reads.
                new GuiShuTask().execute(id, getIntent().getStringExtra("id"));
            }
        });
    }

    class GetDataTask extends AsyncTask {

        private List<Map<String, String>> rows;

        @Override
        public String doInBackground(String... params) {
            String str = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("page", params[0]);
                // Fixed page size of 30 rows per request.
                map.put("row", "30");
                String string = HttpUtil.doPost(AllYuanGongInfoActivity.this, "SecondHandHouse/GetUserInfo", map);
                ActionResult result = ToolUtil.parseResultForPage(string);
                if (result.isSuccess()) {
                    rows = result.getResultList();
                    str = "success";
                }
            } catch (Exception e) {
            }
            return str;
        }

        @Override
        protected void onPostExecute(String str) {
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (str.equals("success")) {
                // Every successful load except load-more empties the list first.
                if (!isLoadMore) {
                    dataList.clear();
                    listJian.clear();
                }
                listJian = rows;
                dataList.addAll(listJian);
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
                    // Undoes the page++ from onLoadMore, e.g. page 4 falls back to 3 after a
                    // failed load.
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

    /**
     * 更改房源归属人
     */
    class GuiShuTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            // Default message, kept when the request throws and shown through showTip.
            String str = "更改房源归属人失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("gsId", params[0]);//归属人id
                map.put("fyId", params[1]);//房源id
                // The property type is forwarded unchanged from the starting intent's "type"
                // extra.
                map.put("type", getIntent().getStringExtra("type"));//房源类型
                String string = HttpUtil.doPost(AllYuanGongInfoActivity.this, "SecondHandHouse/UpdateBelong", map);
                ActionResult result = ToolUtil.parseResult(string);
                // Returns the marker "success", or the server's message so the user sees why the
                // change was refused.
                str = result.isSuccess() ? "success" : result.getMessage();
            } catch (Exception e) {

            }
            return str;
        }

        @Override
        protected void onPostExecute(String str) {
            if (str.equals("success")) {
                showTip("更改房源归属人成功");
                // Closes the employee list only after a successful reassignment; on failure the
                // user stays and can pick again.
                finish();
            } else {
                showTip(str);
            }
        }
    }
}
