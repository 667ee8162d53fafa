/*
 * Shows the company's users from "Basis/GetCompanyUser" in a pull-to-refresh list with auto
 * load-more, 30 rows per page. GetDataTask fetches one page into listJian off the main thread, and
 * its onPostExecute replaces or extends dataList, which the adapter shares, then clears whichever
 * flag started the load and stops that indicator. A row tap opens EmployeeInfoActivity or
 * QuanXianActivity with the row's id, or, after a confirmation dialog, posts the id to
 * "Basis/ShotOff" through TiChuTask, which reloads page 1 on success. A "join.success" broadcast,
 * registered in onInitView and unregistered in onDestroy, also reloads page 1.
 */
package com.velnono.zcsk.activity.mine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.EmployeeInfoActivity;
import com.velnono.zcsk.activity.mine.QuanXianActivity;
import com.velnono.zcsk.activity.mine.adapter.CompanyEmAdapter;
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

public class CompanyEmFragment extends BaseFragment implements XRefreshView.XRefreshViewListener,
        CompanyEmAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    /**
     * The flags tell onPostExecute which kind of load is running, and page is the last page
     * requested.
     */
    private boolean isRefresh, isLoadMore;
    private int page = 1;
    private CompanyEmAdapter jianRentAdapter;
    /**
     * Holds only the newest page fetched; it is written on the background thread and read later in
     * onPostExecute.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * The adapter holds this same list instance, so it is only cleared and filled on the UI
     * thread, right before notifyDataSetChanged runs.
     */
    private List dataList = new ArrayList<>();

    @Override
    public int getLayoutResource() {
        return R.layout.company_em_fragment;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter("join.success");
        getActivity().registerReceiver(receiver, intentFilter);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new CompanyEmAdapter(dataList, "1", getActivity());
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        // The loading dialog opens only if none is showing; onPostExecute dismisses it and sets
        // the field back to null so the next load can open it again.
        if (waitDialogs == null) {
            showDialog("加载中...", getActivity());
        }
        // The first load has both flags false, so its rows replace dataList.
        new CompanyEmFragment.GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
        // A pull-down starts again from page 1; isRefresh lets onPostExecute stop the refresh
        // header.
        isRefresh = true;
        page = 1;
        new CompanyEmFragment.GetDataTask().execute(page + "");
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The page advances before the request, and a failed load-more steps it back: with page 2
        // loaded, a load-more asks for 3, fails, and page returns to 2 so the next attempt asks
        // for 3 again.
        isLoadMore = true;
        page += 1;
        new CompanyEmFragment.GetDataTask().execute(page + "");
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    class GetDataTask extends AsyncTask {

        /**
         * Any exception is swallowed and leaves status as "", which onPostExecute handles as a
         * failure.
         */
        @Override
        public String doInBackground(String... params) {
            String status = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("page", params[0]);
                map.put("row", "30");
                String json = HttpUtil.doPost(getActivity(), "Basis/GetCompanyUser", map);
                ActionResult result = ToolUtil.parseResultForPage(json);
                // 如果不是加载更多，清空 " 刷新的dataList "
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (result.isSuccess()) {
                    // listJian becomes a copy of this page only; rows from earlier pages build up
                    // in dataList instead.
                    listJian = new ArrayList<>(result.getResultList());
                    status = "success";
                }
            } catch (Exception e) {

            }
            return status;
        }


        @Override
        protected void onPostExecute(String result) {
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            // A first load or refresh clears dataList before adding, while load-more appends: 30
            // rows followed by a page of 12 gives 42.
            if (result.equals("success")) {
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful load with no rows hides the list and shows noDataView.
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    //设置adapter的数据时使用 " 刷新的dataList "
                    jianRentAdapter.setData(dataList);
                    jianRentAdapter.notifyDataSetChanged();
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    }else if (isLoadMore) {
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
                // On failure, a refresh or load-more keeps the current rows on screen; only a
                // failed plain load shows noDataView.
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

    /**
     * The type codes come from CompanyEmAdapter: "1" and "2" open a screen with the id, and "3"
     * asks for confirmation before TiChuTask runs.
     */
    @Override
    public void onItemClick(final String id, String type) {
         if (type.equals("1")){
             Intent intent_person = new Intent(getActivity(), EmployeeInfoActivity.class);
             intent_person.putExtra("type","1");
             intent_person.putExtra("id", id);
             startActivity(intent_person);
         }else if (type.equals("2")){
             Intent intent_qx = new Intent(getActivity(), QuanXianActivity.class);
             intent_qx.putExtra("id", id);
             startActivity(intent_qx);
         }else if (type.equals("3")){
             showDialog("提示", "确定将此员工踢出公司？", new PermissionsBaseActivity.onDialogClick() {
                 @Override
                 public void onClick() {
                     new CompanyEmFragment.TiChuTask().execute(id);
                 }
             });
         }
    }

    /**
     * Posts the chosen UserId to "Basis/ShotOff"; a failure message from the server, or the
     * default text when the request throws, is shown with showTip.
     */
    class TiChuTask extends AsyncTask {

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("success")) {
                showTip("踢出公司成功");
                if (waitDialogs == null) {
                    showDialog("加载中...", getActivity());
                }
                // After a successful removal the list reloads from page 1 behind the loading
                // dialog.
                new GetDataTask().execute("1");
            } else {
                showTip(result);
            }
        }

        @Override
        public String doInBackground(String... params) {
            String status = "踢出公司失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("UserId", params[0]);

                String json = HttpUtil.doPost(getActivity(), "Basis/ShotOff", map);
                ActionResult result = ToolUtil.parseResult(json);
                status = result.isSuccess() ? "success" : result.getMessage();

            } catch (Exception e) {
            }
            return status;
        }
    }

    /**
     * Each "join.success" broadcast reloads page 1 so the list picks up the new member.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (waitDialogs == null) {
                showDialog("加载中...", getActivity());
            }
            new GetDataTask().execute("1");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the activity in onInitView and must be unregistered here,
        // or the activity keeps a reference to it after this fragment is gone.
        getActivity().unregisterReceiver(receiver);
    }
}
