/*
 * Lists the user's messages from "MyInfos/GetNews" with type "1", 30 rows per page, using
 * pull-to-refresh and auto load-more. GetDataTask fetches one page into listJian off the main
 * thread; onPostExecute replaces dataList, the list MessageAdapter shares, on a first load or
 * refresh, or appends to it on load-more. It then clears the flag that started the load and stops
 * that indicator. A failed load-more steps page back by one so the same page is requested again.
 */
package com.velnono.zcsk.activity.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.adapter.MessageAdapter;
import com.velnono.zcsk.common.BaseFragment;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineMessageFragment extends BaseFragment implements XRefreshView.XRefreshViewListener{

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    /**
     * The flags tell onPostExecute whether a pull-down refresh or a load-more started the request.
     */
    private boolean isRefresh,isLoadMore;
    private int page = 1;
    private MessageAdapter jianRentAdapter;
    /**
     * Holds only the newest page; it is filled on the background thread and copied into dataList
     * on success.
     */
    private List<Map<String,String>> listJian=new ArrayList<>();
    /**
     * This list is shared with MessageAdapter; the task clears it and adds rows to it in place
     * on the main thread once a request succeeds.
     */
    private List dataList = new ArrayList<>();
    @Override
    public int getLayoutResource() {
        return R.layout.mine_message_fragment;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter=new MessageAdapter(dataList,getActivity());
        recyclerView.setAdapter(jianRentAdapter);
        // The dialog opens only when none is showing; onPostExecute dismisses it and sets the
        // field to null.
        if (waitDialogs==null){
            showDialog("加载中...", getActivity());
        }
        new GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
        // A refresh goes back to page 1, so its rows replace those already shown.
        isRefresh = true;
        page = 1;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The page counter moves forward before the request; onPostExecute undoes this if the
        // request fails.
        isLoadMore =true;
        page +=1;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    class GetDataTask extends AsyncTask {

        /**
         * A thrown exception leaves status as "", and onPostExecute handles that as a failure.
         */
        @Override
        public String doInBackground(String... params) {
            String status = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("page", params[0]);
                map.put("type","1");
                map.put("row","30");
                String json = HttpUtil.doPost(getActivity(), "MyInfos/GetNews", map);
                ActionResult result = ToolUtil.parseResultForPage(json);
                // 如果不是加载更多，清空 " 刷新的dataList "
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (result.isSuccess()) {
                    // The copy holds just this page; earlier pages stay in dataList.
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
            if (result.equals("success")) {
                // Load-more appends, while anything else replaces: a refresh returning 10 rows
                // after 60 were shown leaves 10.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // Notifying before the empty check means a refresh that returns no rows also
                // clears what the list was showing.
                jianRentAdapter.notifyDataSetChanged();
                // An empty result hides the list and stops the refresh or load-more indicator.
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
                // On failure, a refresh or load-more keeps the current rows visible; only a failed
                // first load shows noDataView.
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
