/*
 * Shows the company's employees as a paged list: onCreate sets up the pull-to-refresh view and the
 * adapter, then requests page 1. Pull-down refresh resets to page 1, and auto load-more requests
 * the next page. Every load goes through GetDataTask, which posts to Basis/GetCompanyUser for 30
 * rows; its onPostExecute then updates the list or switches to the no-data view. The page,
 * isRefresh and isLoadMore fields are shared between the listener callbacks and the task, so a
 * flag set before a request decides whether old rows are cleared and which refresh animation is
 * stopped afterwards. Tapping a row opens EmployeeInfoActivity for that employee.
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
import com.velnono.zcsk.activity.mine.adapter.CompanyEmAdapter;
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
 * Describe : 公司员工
 */
public class Employee2Activity extends BaseActivity implements XRefreshView.XRefreshViewListener, CompanyEmAdapter.OnItemClickListener {
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    private CompanyEmAdapter jianRentAdapter;
    private boolean isRefresh;
    private boolean isLoadMore;
    private int page = 1;
    /**
     * Holds only the rows of the most recent page, while dataList collects every page loaded so
     * far and is the list the adapter shows.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    private List dataList = new ArrayList();

    @Override
    protected int setLayoutId() {
        return R.layout.employee_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets dataList itself, and onPostExecute passes the same list again through
        // setData after each successful load.
        jianRentAdapter = new CompanyEmAdapter(dataList, "2", this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        // The loading dialog is shown only if none is already up; onPostExecute dismisses it and
        // sets waitDialogs back to null.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // On this first load both flags are false, so the task clears the list, and a failure
        // falls through to the no-data view instead of stopping an animation.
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

        // page goes up before the request and onPostExecute steps it back on failure. For example,
        // page 1 becomes 2 and page 2 is requested; if that fails, page returns to 1, so the next
        // load-more asks for page 2 again.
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
    public void onItemClick(String id, String type) {
        Intent intent = new Intent(this, EmployeeInfoActivity.class);
        // Type "0" makes EmployeeInfoActivity hide toDaKaRecord and load the track list only when
        // the viewer's QuanXian contains "5".
        intent.putExtra("type", "0");
        intent.putExtra("id", id);
        startActivity(intent);
    }

    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("page", params[0]);
                map.put("row", "30");
                String json = HttpUtil.doPost(Employee2Activity.this, "Basis/GetCompanyUser", map);
                ActionResult jsonresult = ToolUtil.parseResultForPage(json);
                // Rows are cleared for a refresh and for the first load but kept for load-more, so
                // a new page is appended after the earlier ones; onPostExecute updates dataList.
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (jsonresult.isSuccess()) {
                    listJian = jsonresult.getResultList();
                    // Only this marker counts as success; an empty string from a failed response
                    // or a caught exception sends onPostExecute down the failure branch.
                    result = "success";
                } else {
                    result = "";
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
            if (!isLoadMore) {
                dataList.clear();
                jianRentAdapter.notifyDataSetChanged();
            }
            if (result.equals("success")) {
                dataList.addAll(listJian);
                // A successful but empty result, such as page 1 with no employees, shows
                // noDataView instead of the list.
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
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    // Undoes the increment made in onLoadMore so that the failed page is requested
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
}
