/*
 * Shows a paged list from the "CreditOperations/LoanRecommendation" endpoint inside an
 * XRefreshView-wrapped RecyclerView, and lets a tapped row place a phone call. onCreate, onRefresh
 * and onLoadMore each start a GetDataTask with a page number. The isRefresh and isLoadMore flags
 * tell the task whether to clear the accumulated rows first and which spinner to stop afterwards.
 * A tap stores the number and shows a confirm dialog that requests CALL_PHONE with code 1;
 * permissionSuccess then dials the stored number.
 */
package com.velnono.zcsk.activity.credit;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.credit.adapter.DaiKuanTuiJianAdapter;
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

public class DaiKuanTuiJianActivity extends BaseActivity implements XRefreshView.XRefreshViewListener, DaiKuanTuiJianAdapter.OnItemClickListener {

    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    /**
     * Built over dataList itself, so rows appended to that list appear after notifyDataSetChanged.
     */
    private DaiKuanTuiJianAdapter newJianAdapter;
    /**
     * Set by onRefresh or onLoadMore and cleared in onPostExecute; both false means the first load
     * from onCreate.
     */
    private boolean isRefresh, isLoadMore;
    /**
     * One-based number of the page last requested; advanced before a load-more request and stepped
     * back if that request fails.
     */
    private int page = 1;
    /**
     * Holds only the most recent page's rows; it is replaced, not appended to, on each successful
     * fetch.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * Raw list holding every row loaded so far; the same object the adapter was given.
     */
    private List dataList = new ArrayList();
    /**
     * Saved on tap because permissionSuccess receives only the request code, not the number.
     */
    private String phone = "";

    @Override
    protected int setLayoutId() {
        return R.layout.daikuan_tuijian;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With auto load more on, reaching the end of the list fires onLoadMore without a pull
        // gesture.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        newJianAdapter = new DaiKuanTuiJianAdapter(dataList, this);
        recyclerView.setAdapter(newJianAdapter);
        newJianAdapter.setOnItemClickListener(this);
        // Skips the dialog if one is already up; onPostExecute dismisses it and sets waitDialogs
        // back to null.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // First load passes "1" directly with both flags false, so the task clears the list and a
        // failure shows the no-data view.
        new GetDataTask().execute("1");

    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 with isRefresh set makes the task drop old rows before adding the
        // fresh first page.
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
        // Advanced before the request: after page 2 has loaded this sends "3", and a failure puts
        // page back to 2 so the next attempt retries 3.
        page = page + 1;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> mapParams = new HashMap<>();
                mapParams.put("page", params[0]);
                String content = HttpUtil.doPost(DaiKuanTuiJianActivity.this, "CreditOperations/LoanRecommendation", mapParams);
                ActionResult parseResult = ToolUtil.parseResultForPage(content);
                // Refresh and first load replace the rows, while load more keeps them so the new
                // page is appended; the shown rows are only changed in onPostExecute on success.
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (parseResult.isSuccess()) {
                    // listJian keeps only the page just parsed.
                    listJian = parseResult.getResultList();
                    result = "success";
                }
            } catch (Exception e) {
            }
            // Any exception leaves result as "", which onPostExecute treats the same as an
            // unsuccessful response.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the loading dialog from onCreate; later results find it null and skip this.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            // Only the exact string "success" counts; every other value goes to the failure
            // branch.
            if (result.equals("success")) {
                if (!isLoadMore) {
                    dataList.clear();
                }
                // Appends this page to the running list.
                dataList.addAll(listJian);
                // At least one row: show the list, hide the placeholder and end whichever gesture
                // started this fetch.
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    newJianAdapter.setData(dataList);
                    newJianAdapter.notifyDataSetChanged();
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }
                } else {
                    // A successful but empty result shows the placeholder instead of the list.
                    newJianAdapter.notifyDataSetChanged();
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    }
                }
            } else {
                // On failure a refresh only stops its spinner and keeps the current rows, a load
                // more also rolls back page, and the first load shows the placeholder.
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

    @Override
    public void onItemClick(String name, String tel) {
        this.phone = tel;
        showDialog(name, tel, "拨打", "取消", new PermissionsBaseActivity.onDialogClick() {
            @Override
            public void onClick() {
                // Request code 1 matches the case handled in permissionSuccess.
                requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 1);
            }

        });
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 1:
                // ACTION_CALL dials at once without showing the dialer, which is why CALL_PHONE
                // had to be granted first.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }

    }
}
