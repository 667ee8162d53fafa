/*
 * Shows a paged, pull-to-refresh list of dynamic records for the building whose id comes in the
 * "id" extra, and lets the user phone the number attached to an item. onCreate connects the
 * RecyclerView to a LouPanDongTaiAdapter over the shared dataList and loads page 1. onRefresh and
 * onLoadMore change page and set isRefresh or isLoadMore before running GetDataTask again. Its
 * onPostExecute reads those flags to stop the matching XRefreshView animation. Tapping an item
 * goes through a confirm dialog and a CALL_PHONE permission request before permissionSuccess
 * places the call.
 */
package com.velnono.zcsk.activity.newhouse;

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
import com.velnono.zcsk.activity.newhouse.adapter.LouPanDongTaiAdapter;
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

import org.xutils.x;

public class LouPanDongTaiActivity extends BaseActivity implements XRefreshView.XRefreshViewListener, LouPanDongTaiAdapter.OnItemClickListener {
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * The last page requested, counted from 1; it is rolled back when a load-more request fails.
     */
    private int page = 1;
    /**
     * These flags record which gesture started the running request; onPostExecute reads them and
     * clears them again.
     */
    private boolean isLoadMore, isRefresh;
    private List<Map<String, String>> listJian = new ArrayList<>();
    private LouPanDongTaiAdapter jianRentAdapter;
    /**
     * Shared with the adapter and holding every page loaded so far; it is cleared and refilled
     * inside GetDataTask.
     */
    private List dataList = new ArrayList<>();
    private ArrayList<Object> imageNames;
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * The number from the last tapped item, kept because permissionSuccess runs later, after the
     * permission result, and must dial it.
     */
    private String phone;

    @Override
    protected int setLayoutId() {
        return R.layout.loupan_dongtai;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new LouPanDongTaiAdapter(dataList, this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        // The loading dialog is only created when the inherited waitDialogs is null; onPostExecute
        // dismisses it and sets it back to null.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        new GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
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
        // page moves forward before the request, so from page 2 the request asks for page 3.
        page += 1;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String... strings) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("floor_id", getIntent().getStringExtra("id"));
                map.put("page", strings[0]);
                String data = HttpUtil.doPost(LouPanDongTaiActivity.this, "CreditOperations/NewDynamicList", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(data);
                if (actionResult.isSuccess()) {
                    // listJian holds only the page just received, while dataList collects all
                    // pages on the UI thread in onPostExecute.
                    listJian = actionResult.getResultList();
                    result = "success";
                } else {
                    result = "";
                }
            } catch (Exception e) {
                result = "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (s.equals("success")) {
                // Unless more is being loaded the list is emptied before appending, so the first
                // load and a refresh replace the rows while load-more adds to them; a failed
                // request leaves the rows as they are.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // When a first load or refresh succeeds with no rows, the list is hidden and the
                // empty view is shown instead.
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
                    //没有数据显示空图片
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    // Undoing the advance lets the next scroll retry the same page: if page 3
                    // fails, page drops back to 2 and the next onLoadMore requests 3 again.
                    page -= 1;
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                } else {
                    //没有数据显示空图片
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onItemClick(String phone) {
        this.phone = phone;
        // The permission request runs only from the confirm button's callback; requestCode 1 is
        // the value permissionSuccess matches.
        showDialog("联系项目经理", phone, "拨打", "取消", new PermissionsBaseActivity.onDialogClick() {
            @Override
            public void onClick() {
                requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        });
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // Only requestCode 1 is handled here; any other code only reaches the base class.
        switch (requestCode) {
            case 1:
                Intent localIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(localIntent);
                // The call record task starts after the dial intent, with "3" and the building id
                // from the "id" extra.
                new CallPhoneRecordTask().execute("3", getIntent().getStringExtra("id"));
                break;
        }
    }
}
