/*
 * Shows a paged list from the "CreditOperations/CushionCapital" endpoint in an
 * XRefreshView-wrapped RecyclerView. Depending on a row's type, a tap either opens
 * UpDianZiInfoActivity for that row's id or offers to call its number. onCreate, onRefresh and
 * onLoadMore each start a GetDataTask with a page number. The isRefresh and isLoadMore flags
 * decide whether the task clears the accumulated rows and which spinner to stop. Calls go through
 * a CALL_PHONE request with code 1, and permissionSuccess dials the number saved at tap time.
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
import com.velnono.zcsk.activity.credit.adapter.DianZiAdapter;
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

public class DianZiActivity extends BaseActivity implements XRefreshView.XRefreshViewListener, DianZiAdapter.OnItemClickListener {

    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    /**
     * Given dataList at construction, so appended rows show once notifyDataSetChanged runs.
     */
    private DianZiAdapter newJianAdapter;
    /**
     * Raised by the gesture callbacks and lowered in onPostExecute; both false marks the first
     * load from onCreate.
     */
    private boolean isRefresh, isLoadMore;
    /**
     * One-based page last requested; incremented before a load-more request and decremented again
     * if it fails.
     */
    private int page = 1;
    /**
     * Replaced with each successfully parsed page; dataList is the running total.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    private List dataList = new ArrayList();
    /**
     * Null until a type "2" row is tapped; read in permissionSuccess.
     */
    private String phone;

    @Override
    protected int setLayoutId() {
        return R.layout.dianzi;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Auto load more makes reaching the end of the list call onLoadMore without a pull.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        newJianAdapter = new DianZiAdapter(dataList, this);
        recyclerView.setAdapter(newJianAdapter);
        newJianAdapter.setOnItemClickListener(this);
        // onPostExecute dismisses this dialog and resets waitDialogs to null.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // Initial fetch of page "1" with both flags false: rows are cleared and a failure shows
        // the no-data view.
        new GetDataTask().execute("1");

    }

    @Override
    public void onRefresh() {
        page = 1;
        // Back to page 1; isRefresh makes the task discard old rows before adding the first page
        // again.
        isRefresh = true;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        isLoadMore = true;
        // Example: after page 3 has loaded this requests "4"; if that fails, onPostExecute sets
        // page back to 3.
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
                String content = HttpUtil.doPost(DianZiActivity.this, "CreditOperations/CushionCapital", mapParams);
                ActionResult parseResult = ToolUtil.parseResultForPage(content);
                if (parseResult.isSuccess()) {
                    listJian = parseResult.getResultList();
                    result = "success";
                }
            } catch (Exception e) {
            }
            // An exception or unsuccessful parse returns "", which onPostExecute handles as
            // failure.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed only once; waitDialogs stays null afterwards.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            // Any result other than "success" goes to the failure branch.
            if (result.equals("success")) {
                // Keeps earlier rows only for load more; the first load and refresh start from an
                // empty list, cleared once success is known.
                if (!isLoadMore) {
                    dataList.clear();
                }
                // Appends the new page to the rows the adapter shows.
                dataList.addAll(listJian);
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    // Hands the adapter the same list it already holds, then redraws.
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
                    // Success with no rows swaps the list for the placeholder.
                    newJianAdapter.notifyDataSetChanged();
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    }
                }
            } else {
                // A failed refresh keeps the old rows, a failed load more rolls page back so the
                // same page is retried, and a failed first load shows the placeholder.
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
    public void onItemClick(String name, String tel, String id, String type) {
        // Type "1" opens the detail screen with the row id, type "2" offers a call, and any other
        // type does nothing.
        if (type.equals("1")) {
            Intent intent = new Intent(DianZiActivity.this, UpDianZiInfoActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        } else if (type.equals("2")) {
            // Saved for permissionSuccess, which only gets the request code.
            this.phone = tel;
            showDialog(name, tel, "拨打", "取消", new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    // Code 1 is the case permissionSuccess handles.
                    requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 1);
                }

            });
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 1:
                // ACTION_CALL places the call directly, hence the CALL_PHONE request first.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }

    }
}
