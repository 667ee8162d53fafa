/*
 * Shows system messages as a paged list with pull-to-refresh and automatic load-more; rows have no
 * click handling. GetDataTask posts the page number, type 2 and a page size of 30 to
 * MyInfos/GetNews, and keeps the parsed rows in listJian. onPostExecute then moves those rows into
 * dataList, the list the adapter holds. The refresh callbacks set page, isRefresh and isLoadMore
 * before a task runs, and onPostExecute resets the flags. Each lazy load of the fragment also
 * hides weiduBg on MessageActivity.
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
import com.velnono.zcsk.activity.mine.MessageActivity;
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

/**
 * 系统消息
 */

public class SystemMessageFragment extends BaseFragment implements XRefreshView.XRefreshViewListener {

    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    private boolean isRefresh;
    /**
     * True while a load-more request runs. It makes results append, and it makes a failure roll
     * page back.
     */
    private boolean isLoadMore;
    /**
     * Number of the last requested page, starting at 1 and incremented before each load-more.
     */
    private int page = 1;
    private MessageAdapter jianRentAdapter;
    private List<Map<String, String>> listJian = new ArrayList<Map<String, String>>();
    /**
     * All messages shown so far. The adapter was built with this same list.
     */
    private List dataList = new ArrayList();

    @Override
    public int getLayoutResource() {
        return R.layout.system_message_fragment;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new MessageAdapter(dataList, this.getActivity());
        recyclerView.setAdapter(jianRentAdapter);
        if (waitDialogs == null) {
            showDialog("加载中...", getActivity());
        }
        // Neither flag is set on the first load, so success replaces the list and failure shows
        // the no-data view.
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
        // If the request fails, onPostExecute decrements page again. So if page 2 fails, page
        // returns to 1 and the next load-more asks for 2 again.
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
    protected void lazyLoad() {
        super.lazyLoad();
        // weiduBg is a static view on MessageActivity, so it is reached without an activity
        // instance. It is hidden each time lazyLoad runs, after the base class work.
        MessageActivity.weiduBg.setVisibility(View.GONE);
    }

    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String error = "";
            String result = "";
            try {
                Map<String, String> map1 = new HashMap();
                map1.put("page", params[0]);
                // type 2 is sent with every request, and row asks for 30 messages per page.
                map1.put("type", "2");
                map1.put("row", "30");
                result = HttpUtil.doPost(getActivity(), "MyInfos/GetNews", map1);
                ActionResult actionResult = ToolUtil.parseResultForPage(result);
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
                // Returns an empty string, which onPostExecute treats as a failure.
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
                // A first load or a refresh replaces the rows, while a load-more appends the page
                // after them.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // If the combined list is empty, the no-data view replaces the list.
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
                    }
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
