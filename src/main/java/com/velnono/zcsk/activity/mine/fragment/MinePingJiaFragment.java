/*
 * Shows the user's own reviews as a paged list with pull-to-refresh and automatic load-more, and
 * lets a row open its house, open the full review or be deleted. Each load runs GetDataTask, whose
 * doInBackground posts the page number and a page size of 20, then keeps the parsed rows in
 * listJian. Its onPostExecute then moves those rows into dataList, the same list the adapter was
 * built on. The refresh callbacks set page, isRefresh and isLoadMore before a task starts, and
 * onPostExecute resets the flags and stops the matching indicator. A successful delete reloads the
 * list from page 1.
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
import com.velnono.zcsk.activity.mine.LookPingActivity;
import com.velnono.zcsk.activity.mine.adapter.MinePingJiaAdapter;
import com.velnono.zcsk.activity.old.HomeDetailsActivity;
import com.velnono.zcsk.activity.rent.RentHouseDetailsActivity;
import com.velnono.zcsk.common.BaseFragment;
import com.velnono.zcsk.common.PermissionsBaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的评价列表
 */
public class MinePingJiaFragment extends BaseFragment implements XRefreshView.XRefreshViewListener, MinePingJiaAdapter.OnItemClickListener {

    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * Set by onRefresh and cleared in GetDataTask.onPostExecute, which uses it to stop the
     * pull-down indicator.
     */
    private boolean isRefresh;
    /**
     * True while a load-more request runs. It decides whether results are appended to dataList or
     * replace it, and whether a failure rolls page back.
     */
    private boolean isLoadMore;
    /**
     * Number of the last requested page, starting at 1. onLoadMore increments it before sending
     * the request.
     */
    private int page = 1;
    private MinePingJiaAdapter jianRentAdapter;
    /**
     * Rows from the latest response. They are written on the background thread and read in
     * onPostExecute.
     */
    private List<Map<String, String>> listJian = new ArrayList<Map<String, String>>();
    /**
     * All rows shown so far. The adapter receives this same list in onInitView and again through
     * setData.
     */
    private List dataList = new ArrayList();

    @Override
    public int getLayoutResource() {
        return R.layout.mine_pingjia_fragment;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new MinePingJiaAdapter(dataList, this.getActivity());
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        // Only one wait dialog is kept at a time. onPostExecute dismisses it and sets waitDialogs
        // back to null, so a later load can show a new one.
        if (waitDialogs == null) {
            showDialog("加载中...", getActivity());
        }
        // The first load leaves both flags false. On success it replaces dataList; on failure it
        // shows the no-data view.
        new GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 with isRefresh set makes onPostExecute replace the list rather than
        // append to it.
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
        // The page is incremented before the request and decremented again if the request fails.
        // So if page 3 fails, page returns to 2 and the next load-more asks for 3 again.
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
     * type is the action code passed by the adapter: 1 opens the house, 2 opens the review and 3
     * asks to delete it. Any other code does nothing.
     */
    @Override
    public void onItemClick(String type, Map<String, String> map) {
        if (type.equals("1")) {//房屋详情
            Intent intent = null;
            // HouseType 1 opens the second-hand house page, and any other value opens the rental
            // page. The key must be present, because equals is called on its value.
            if (map.get("HouseType").equals("1"))//二手房
            {
                intent = new Intent(getActivity(), HomeDetailsActivity.class);
            } else//租房
            {
                intent = new Intent(getActivity(), RentHouseDetailsActivity.class);
            }
            // Both detail pages receive the house id under the extra key id.
            intent.putExtra("id", map.get("HouseId"));
            startActivity(intent);
        } else if (type.equals("2"))//查看评价
        {
            Intent intent = new Intent(getActivity(), LookPingActivity.class);
            // Every field of the row is copied as a string extra under its own key, so
            // LookPingActivity gets the review under the same keys the list uses.
            Iterator iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next().toString();
                String value = map.get(key);
                intent.putExtra(key, value);
            }
            startActivity(intent);
        }
        else if (type.equals("3"))//删除评价
        {
            // The delete runs only after the user confirms, and the row's Id tells the server
            // which review to remove.
            showDialog("提示", "确定删除评论？", new PermissionsBaseActivity.onDialogClick() {
                @Override
                public void onClick() {
                    new DeleteTask().execute(map.get("Id"));
                }
            });
        }
    }

    /**
     * 删除评论
     */
    class DeleteTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            // Returned when the request or the parsing throws, and then shown by onPostExecute
            // through showTip.
            String error = "删除评价失败";
            String result = "";
            try {
                Map<String, String> map1 = new HashMap();
                map1.put("id", params[0]);
                result = HttpUtil.doPost(getActivity(), "MyInfos/DeleteMyComment", map1);
                ActionResult actionResult = ToolUtil.parseResult(result);
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    // On failure the server's message becomes the result, and onPostExecute shows
                    // it as it is.
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {
                return error;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                showTip("删除评价成功");
                if (waitDialogs == null) {
                    showDialog("加载中...", getActivity());
                }
                // Reloading page 1 replaces the whole list, so the deleted row disappears.
                page = 1;
                new GetDataTask().execute("1");
            } else {
                showTip(result);
            }
        }
    }

    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            // Stays empty on an exception. onPostExecute treats any result other than success as a
            // failure.
            String error = "";
            String result = "";
            try {
                Map<String, String> map1 = new HashMap();
                map1.put("page", params[0]);
                // row is the page size, so each request asks for 20 reviews.
                map1.put("row", "20");
                result = HttpUtil.doPost(getActivity(), "MyInfos/MyEvaluate", map1);
                ActionResult actionResult = ToolUtil.parseResultForPage(result);
                // Unless loading more, the list restarts empty and holds only the page just
                // fetched. The adapter's list is updated in onPostExecute on success only.
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (actionResult.isSuccess()) {
                    listJian = actionResult.getResultList();
                    result = "success";
                } else {
                    result = "";
                }
            } catch (Exception e) {
                return error;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The wait dialog closes on both success and failure.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // A first load or a refresh replaces the rows, while a load-more appends the new
                // page after the existing rows.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // If the combined list is empty, for example a first page with no reviews, the
                // no-data view takes the list's place.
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
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                // On failure, a refresh keeps the old rows, and a load-more keeps them and steps
                // page back. Only a failed first load shows the no-data view.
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

}
