/*
 * Shows one employee's details: a profile header plus a paged list from Basis/GetGJType for the
 * user id passed in the "id" extra. onCreate uses the "type" extra and the current user to decide
 * whether the toDaKaRecord entry is shown and whether the list may load. It then starts
 * GetDataTask for page 1 and GetDataTasks for the header. Refresh and load-more reuse GetDataTask
 * with the shared page, isRefresh and isLoadMore fields, the same way as the company employee
 * list, at 50 rows per page. Tapping a row whose description names a house opens the matching
 * second-hand or rental detail screen.
 */
package com.velnono.zcsk.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.adapter.GuiJiAdapter;
import com.velnono.zcsk.activity.old.HomeDetailsActivity;
import com.velnono.zcsk.activity.rent.RentHouseDetailsActivity;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe : 员工详情
 */
public class EmployeeInfoActivity extends BaseActivity implements XRefreshView.XRefreshViewListener, GuiJiAdapter.OnItemClickListener {
    @BindView(R.id.imageHead)
    CircleImageView imageHead;
    @BindView(R.id.emEwm)
    ImageView emEwm;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.toDaKaRecord)
    LinearLayout toDaKaRecord;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;


    private GuiJiAdapter jianRentAdapter;
    private boolean isRefresh;
    private boolean isLoadMore;
    private int page = 1;
    private List<Map<String, String>> listJian = new ArrayList<>();
    private List dataList = new ArrayList();
    /**
     * Profile fields returned by SecondHandHouse/GetSalesmanInfo, read by key in
     * GetDataTasks.onPostExecute.
     */
    private Map<String, String> mapList = new HashMap<>();

    @Override
    protected int setLayoutId() {
        return R.layout.employee_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // toDaKaRecord is shown only when the viewer is this employee or has the position "老板",
        // and the type extra is also "1"; every other case hides it. Employee2Activity always
        // passes "0", so opened from there the entry stays hidden.
        if (getCurrentUser().getID().equals(getIntent().getStringExtra("id")) || getCurrentUser().getPositions().equals("老板")) {
            if (getIntent().getStringExtra("type").equals("1")) {
                toDaKaRecord.setVisibility(View.VISIBLE);
            } else {
                toDaKaRecord.setVisibility(View.GONE);
            }
        } else {
            toDaKaRecord.setVisibility(View.GONE);
        }

        if (getIntent().getStringExtra("type").equals("0")) {
            // With type "0", the list loads only if the current user's QuanXian string contains
            // "5", as in "1,5". Otherwise the no-data view is shown and no list request is made,
            // though the profile header below is still requested.
            if (getCurrentUser().getQuanXian().indexOf("5") == -1) {
                refreshView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                refreshView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                if (waitDialogs == null) {
                    showDialog("加载中...", this);
                }
                new GetDataTask().execute("1");
            }
        } else {
            refreshView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            if (waitDialogs == null) {
                showDialog("加载中...", this);
            }
            new GetDataTask().execute("1");
        }

        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new GuiJiAdapter(dataList, this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        // The header request runs in every case, whatever the permission check above decided about
        // the list.
        new GetDataTasks().execute();
    }

    @OnClick(R.id.toDaKaRecord)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        bundle.putString("id", getIntent().getStringExtra("id"));
        openActivity(DaKaRecordActivity.class, bundle);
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

        // Same paging as the company list: page goes up before the request, and onPostExecute
        // steps it back if the request fails.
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
    public void onItemClick(String Describe, String HouseType, String FyId) {
        // Only rows whose description contains "编号" navigate. HouseType then picks the detail
        // screen, and any other HouseType does nothing.
        if (Describe.indexOf("编号") != -1) {
            if (HouseType.equals("二手房")) {
                Intent intent = new Intent(this, HomeDetailsActivity.class);
                intent.putExtra("id", FyId);
                startActivity(intent);
            } else if (HouseType.equals("租房")) {
                Intent intent1 = new Intent(this, RentHouseDetailsActivity.class);
                intent1.putExtra("id", FyId);
                startActivity(intent1);
            }
        }
    }

    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("page", params[0]);
                map.put("row", "50");
                // The list is fetched for the "id" extra, so it belongs to the employee being
                // viewed, not to the viewer.
                map.put("UserId", getIntent().getStringExtra("id"));
                String json = HttpUtil.doPost(EmployeeInfoActivity.this, "Basis/GetGJType", map);
                ActionResult jsonresult = ToolUtil.parseResultForPage(json);
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (jsonresult.isSuccess()) {
                    listJian = jsonresult.getResultList();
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
            if (result.equals("success")) {
                // Clearing is skipped for load-more so that the new rows are appended.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful but empty page shows the no-data view instead of the list.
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
                    // Returns to the last page that loaded, so the next load-more retries the same
                    // page.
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

    class GetDataTasks extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            // The default message, which onPostExecute shows as a tip if an exception stops the
            // request before a result is parsed.
            String result = "员工信息获取失败";
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("UserId", getIntent().getStringExtra("id"));
                String json = HttpUtil.doPost(EmployeeInfoActivity.this, "SecondHandHouse/GetSalesmanInfo", map);
                ActionResult jsonresult = ToolUtil.parseResult(json);
                if (jsonresult.isSuccess()) {
                    mapList = jsonresult.getMapList();
                    result = "success";
                } else {
                    // On a failed response the server's message replaces the default and is shown
                    // as a tip.
                    result = jsonresult.getMessage();
                }
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                // The head icon and QR code image URLs come from mapList, and each is passed to
                // glide together with its own drawable resource.
                glide(EmployeeInfoActivity.this, mapList.get("HeadIcon"), imageHead, R.drawable.icon_head);
                glide(EmployeeInfoActivity.this, mapList.get("QRCode"), emEwm, R.drawable.erweima);
                setTextView(R.id.emName, mapList.get("RealName"));
                setTextView(R.id.emCore, "信用分:  " + mapList.get("CreditScore"));
                setTextView(R.id.emPhone, "电话:  " + mapList.get("Phone"));
            } else {
                showTip(result);
            }

        }
    }
}
