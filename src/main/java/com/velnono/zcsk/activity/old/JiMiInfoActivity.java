/*
 * Shows a property's confidential details and a paged list of records for it, both fetched from
 * the server with the "id" and "type" extras of the launching intent. onCreate wires the list to
 * an XRefreshView and starts two background tasks. GetDataTask pulls pages of
 * "SecondHandHouse/SecretTime" into dataList, and GetDataTasks loads "SecondHandHouse/SecretInfo"
 * into mapList and fills the header text. Pull-down and load-more gestures set isRefresh or
 * isLoadMore, adjust page and rerun GetDataTask, whose onPostExecute clears whichever flag it
 * finds. Calling either the owner or a listed phone goes through a confirmation dialog, then a
 * CALL_PHONE permission request whose code (1 or 2) picks which number permissionSuccess dials.
 */
package com.velnono.zcsk.activity.old;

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
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.adapter.JiMiInfoAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.common.PermissionsBaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiMiInfoActivity extends BaseActivity implements XRefreshView.XRefreshViewListener,JiMiInfoAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    /**
     * Built over the same dataList object the tasks fill, so setData plus notifyDataSetChanged is
     * enough to show new rows.
     */
    private JiMiInfoAdapter jianRentAdapter;
    /**
     * isRefresh and isLoadMore tell onPostExecute which XRefreshView animation to stop; isLoadMore
     * also tells onPostExecute to keep the earlier rows.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * Detail fields from SecretInfo. It stays empty until GetDataTasks succeeds, so tapping the
     * owner call before then shows the dialog with a null number.
     */
    private Map<String, String> mapList = new HashMap<>();
    /**
     * One-based page index sent to the server. Load-more raises it before the request and a failed
     * load-more lowers it again, e.g. 2 becomes 3, then goes back to 2.
     */
    private int page = 1;
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * Every row shown in the list, across all pages loaded since the last first-page load.
     */
    private List dataList = new ArrayList<>();
    /**
     * These numbers are kept in fields because the permission result arrives later, in
     * permissionSuccess. Request code 2 uses phone and request code 1 uses yeZhuPhone.
     */
    private String phone = "";
    private String yeZhuPhone = "";

    @Override
    protected int setLayoutId() {
        return R.layout.jimi_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With auto load-more on, scrolling to the bottom calls onLoadMore without a separate
        // pull-up gesture.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new JiMiInfoAdapter(dataList, this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);

        // The dialog is created only if none exists; GetDataTask's onPostExecute dismisses it and
        // sets the field back to null.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // The two tasks run independently and may finish in either order; only GetDataTask closes
        // the loading dialog.
        new GetDataTask().execute("1");
        new GetDataTasks().execute();
    }

    @Override
    public void onRefresh() {
        // Pull-down restarts from page 1. Because isLoadMore is false here, onPostExecute clears
        // the old rows before adding the new page.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);

    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The page number is raised before the request; onPostExecute undoes this if the request
        // fails.
        isLoadMore = true;
        page += 1;
        new GetDataTask().execute("" + page);

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onItemClick(String phoneNumber) {
        phone = phoneNumber;
        showDialog("拨打电话", phone, "拨打", "取消", new PermissionsBaseActivity.onDialogClick() {
            @Override
            public void onClick() {
                // Request code 2 makes permissionSuccess dial the list item's number stored in
                // phone.
                requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 2);
            }
        });
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        // Request code 1 dials the owner number prepared in onViewClicked, and request code 2
        // dials the list item number.
        switch (requestCode) {
            case 1:
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + yeZhuPhone));
                // 开启系统拨号器
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // After the dialer starts, the call is recorded with the intent's type and id
                // extras; both cases send the same values.
                new CallPhoneRecordTask().execute(getIntent().getStringExtra("type"), getIntent().getStringExtra("id"));
                break;
            case 2:
                Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                // 开启系统拨号器
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                new CallPhoneRecordTask().execute(getIntent().getStringExtra("type"), getIntent().getStringExtra("id"));
                break;
        }
    }

    @OnClick(R.id.callPhoneText2)
    public void onViewClicked() {
        // The dialog shows the raw ProprietorPhone value, while the dialed number has each
        // full-width comma replaced by '*', e.g. "A，B" becomes "A*B".
        showDialog("联系业主", mapList.get("ProprietorPhone"), "拨打", "取消", new PermissionsBaseActivity.onDialogClick() {
            @Override
            public void onClick() {
                // If ProprietorPhone is empty, yeZhuPhone keeps its previous value, which is ""
                // before any call, so the dial URI is just "tel:".
                if (StringUtil.stringNotNull(mapList.get("ProprietorPhone"))) {
                    yeZhuPhone = mapList.get("ProprietorPhone").replace("，", "*");
                }
                requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        });
    }

    /**********************
     * 获取数据
     ****************/
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String resultMsg = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("page", params[0]);
                map.put("row", "30");
                map.put("fyId", getIntent().getStringExtra("id"));
                map.put("houseType", getIntent().getStringExtra("type"));
                String json = HttpUtil.doPost(JiMiInfoActivity.this, "SecondHandHouse/SecretTime", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                // For a first load or a refresh, the earlier page is dropped here; the shown rows
                // are replaced or appended in onPostExecute.
                if (!isLoadMore) {
                    listJian.clear();
                }
                // Only a successful parse returns "success". A server failure or any thrown
                // exception leaves resultMsg as "".
                if (actionResult.isSuccess()) {
                    listJian = actionResult.getResultList();
                    resultMsg = "success";
                } else {
                    resultMsg = "";
                }
            } catch (Exception e) {
            }
            return resultMsg;
        }

        /**********************
         * onPostExecute该方法将在执行后台耗时操作后被调用。
         ****************/
        @Override
        protected void onPostExecute(String result) {
            // Setting the field to null lets the next showDialog call create a new dialog.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // For a first load or a refresh, earlier rows are dropped so the new page replaces
                // the list; during load-more the page is appended.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful result with no rows at all hides the list and shows the no-data
                // view.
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
                    jianRentAdapter.notifyDataSetChanged();
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    }
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure, a refresh only stops its spinner and keeps the current display. A
                // load-more rolls page back so the next scroll asks for the same page again. A
                // first load shows the no-data view.
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    page -= 1;
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**********************
     * 获取详情数据
     ****************/
    class GetDataTasks extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            // This default message is what showTip displays if an exception is thrown before
            // resultMsg is reassigned.
            String resultMsg = "获取机密信息失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", getIntent().getStringExtra("id"));
                map.put("type", getIntent().getStringExtra("type"));
                String json = HttpUtil.doPost(JiMiInfoActivity.this, "SecondHandHouse/SecretInfo", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
                    // mapList is replaced as a whole. It is read afterwards on the UI thread by
                    // onPostExecute and by onViewClicked.
                    mapList = actionResult.getMapList();
                    resultMsg = "success";
                } else {
                    resultMsg = actionResult.getMessage();
                }
            } catch (Exception e) {
            }
            return resultMsg;
        }

        /**********************
         * onPostExecute该方法将在执行后台耗时操作后被调用。
         ****************/
        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                setTextView(R.id.xiaoqu, getIntent().getStringExtra("xiaoqu"));
                // The room label joins BuildingNo, UnitNo and RoomNo; any missing key prints as
                // "null".
                setTextView(R.id.huhao, mapList.get("BuildingNo") + "号楼 - " + mapList.get("UnitNo") + "单元 - " + mapList.get("RoomNo") + "室");
                // A type extra of "1" selects the total-price unit; any other value selects the
                // per-month unit.
                if (getIntent().getStringExtra("type").equals("1")) {
                    setTextView(R.id.money, mapList.get("LowPrice") + "万");
                } else {
                    setTextView(R.id.money, mapList.get("LowPrice") + "元/月");
                }
                setTextView(R.id.name, mapList.get("ProprietorName") + "-业主");
            } else {
                // Shows the server's message, or the default failure text if an exception
                // occurred.
                showTip(result);
            }
        }
    }


}
