/*
 * Shows employees waiting for approval in a pull-to-refresh list and lets the user approve or
 * reject each one. GetDataTask posts a page number and a row count of 30 to
 * "Basis/AuditingEmployee". It either replaces or appends to dataList, which the adapter shares,
 * depending on the isRefresh and isLoadMore flags. Item clicks of type "2" or "3" ask for
 * confirmation and then run YunXuTask against "Basis/ExamineEmployee". On success YunXuTask
 * reloads page 1 and broadcasts "join.success". page, the two flags and dataList are shared
 * between the listener callbacks and both tasks.
 */
package com.velnono.zcsk.activity.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.EmployeeInfoActivity;
import com.velnono.zcsk.activity.mine.adapter.CompanyWaitAdapter;
import com.velnono.zcsk.common.BaseFragment;
import com.velnono.zcsk.common.PermissionsBaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WaitEmFragment extends BaseFragment implements XRefreshView.XRefreshViewListener, CompanyWaitAdapter.OnItemClickListener {
    @BindView(R.id.refreshView)
    XRefreshView refreshView;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * Built over dataList itself, so anything GetDataTask adds to or clears from dataList is what
     * the adapter shows once notified.
     */
    private CompanyWaitAdapter jianRentAdapter;
    /**
     * Set by the refresh and load-more callbacks and cleared in GetDataTask.onPostExecute. They
     * decide whether the list is replaced or appended and which XRefreshView indicator to stop;
     * both are false for the first load and for the reload after approval.
     */
    private boolean isRefresh, isLoadMore;
    private int page = 1;
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * Raw list that accumulates every loaded page; it is changed and read in onPostExecute.
     */
    private List dataList = new ArrayList();
    /**
     * Written by YunXuTask in the background and shown as the success tip in its onPostExecute.
     */
    private String text;

    @Override
    public int getLayoutResource() {
        return R.layout.wait_em_fragment;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new CompanyWaitAdapter(dataList, getActivity());
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        // Only opens a loading dialog when none is tracked; GetDataTask.onPostExecute dismisses it
        // and sets it back to null.
        if (waitDialogs == null) {
            showDialog("加载中...", getActivity());
        }
        // Runs with both flags false, so the list is replaced; if the request fails, the no-data
        // view is shown instead of stopping an indicator.
        new GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next load-more asks for page 2.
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
        // The page is advanced before the request; if it fails, GetDataTask rolls it back. For
        // example, if page 3 fails, page returns to 2 and the next load-more asks for 3 again.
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
    public void onItemClick(String id, String type, String name) {
        // The adapter reports "1" to open details (passed as type "0" with the id), "2" to approve
        // and "3" to reject; any other type does nothing.
        if (type.equals("1")) {
            Intent intent1 = new Intent(getActivity(), EmployeeInfoActivity.class);
            intent1.putExtra("type", "0");
            intent1.putExtra("id", id);
            startActivity(intent1);
        } else if (type.equals("2")) {
            showDialog("提示", "允许" + name + "加入公司？", new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    // params are the employee id and isConsent "1", meaning approve.
                    new YunXuTask().execute(id, "1");
                }
            });
        } else if (type.equals("3")) {
            showDialog("提示", "拒绝" + name + "加入公司？", new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    // isConsent "2" rejects.
                    new YunXuTask().execute(id, "2");
                }
            });
        }
    }

    /**
     * Returns "success" or the server message; if an exception is thrown it keeps the default
     * failure text.
     */
    class YunXuTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            String s = "操作失败";
            try {
                // The tip text is picked before the request: "1" gives the joined message and any
                // other value the rejected one. It is only shown when the result is "success".
                if (params[1].equals("1")) {
                    text = "加入公司成功";
                } else {
                    text = "已拒绝加入公司";
                }
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                map.put("isConsent", params[1]);
                String json = HttpUtil.doPost(getActivity(), "Basis/ExamineEmployee", map);
                ActionResult result = ToolUtil.parseResult(json);
                if (result.isSuccess()) {
                    s = "success";
                } else {
                    s = result.getMessage();
                }
            } catch (Exception e) {
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                showTip(text);
                if (waitDialogs == null) {
                    showDialog("加载中...", getActivity());
                }
                // Reloads from page 1 without setting the flags, so the list is replaced and the
                // handled employee disappears.
                page = 1;
                new GetDataTask().execute("1");
                // Notifies any receiver registered for "join.success" that the membership changed.
                Intent intent = new Intent("join.success");
                getActivity().sendBroadcast(intent);
            } else {
                showTip(result);
            }
        }
    }

    /**
     * Loads the page in params[0]; the result is "success" or an empty string, which onPostExecute
     * treats as failure.
     */
    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            String s = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("page", params[0]);
                map.put("row", "30");
                String json = HttpUtil.doPost(getActivity(), "Basis/AuditingEmployee", map);
                ActionResult result = ToolUtil.parseResultForPage(json);
                if (result.isSuccess()) {
                    // listJian holds only the latest page; dataList keeps the running total.
                    listJian = result.getResultList();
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
            // Setting the dialog to null lets the next null check in onInitView or YunXuTask open
            // a new one.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // When the request is not a load-more, the list is cleared before the new page is
                // added. A page-1 request therefore always starts from an empty list.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A success with no rows at all switches to the no-data view.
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
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }
                }
            } else {
                // On failure: a refresh just stops its indicator, a load-more also undoes its page
                // increment, and a plain load shows the no-data view.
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
