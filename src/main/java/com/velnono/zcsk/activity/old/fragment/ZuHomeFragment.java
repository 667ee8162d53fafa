/*
 * Shows a paged, pull-to-refresh list of rows for the user id given to newInstance, fetched from
 * SecondHandHouse/GetSalesman, and opens RentHouseDetailsActivity with a tapped row's id.
 * onInitView requests page 1. onRefresh restarts at page 1, and onLoadMore asks for the next page,
 * each through a new GetDataTask. The page number, the isRefresh and isLoadMore flags and listJian
 * are shared between these callbacks and the task. Its onPostExecute replaces or appends rows,
 * switches between the list and noDataView, and stops the pull indicator.
 */
package com.velnono.zcsk.activity.old.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.rent.RentHouseDetailsActivity;
import com.velnono.zcsk.activity.rent.adapter.JianRentAdapter;
import com.velnono.zcsk.common.BaseFragment;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZuHomeFragment extends BaseFragment implements XRefreshView.XRefreshViewListener, JianRentAdapter.OnItemClickListener {
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    private boolean isRefresh;
    private boolean isLoadMore;
    private int page = 1;
    private JianRentAdapter jianRentAdapter;
    private List<Map<String, String>> listJian = new ArrayList<>();
    private List dataList = new ArrayList<>();

    /**
     * The userId argument is the only source of SalesmanUserId. Without it getArguments() returns
     * null, the request throws inside the caught block, and the load is treated as failed.
     */
    public static ZuHomeFragment newInstance(String userId) {
        ZuHomeFragment fragment = new ZuHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        // Reuses the same layout as XueQuTxtFragment, so that layout must supply the three ids
        // bound above.
        return R.layout.fragment_xuequ_txt;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new JianRentAdapter(dataList, getActivity());
        recyclerView.setAdapter(jianRentAdapter);
        // The dialog opens only when none is held. onPostExecute dismisses it and resets
        // waitDialogs to null.
        if (waitDialogs == null)
            showDialog("加载中...", getActivity());
        new GetDataTask().execute("1");
        jianRentAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 with isRefresh set makes onPostExecute clear dataList before adding
        // the new page.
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
        // Advanced before the request. A failed load more sets it back, so for example a failed
        // page 3 returns page to 2 and the next attempt asks for 3 again.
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
    public void onItemClick(int postion, String id) {
        Intent intent=new Intent(getActivity(), RentHouseDetailsActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }

    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String... strings) {

            // Stays empty when the server reports failure or an exception is caught, and
            // onPostExecute treats that as a failed request.
            String result = "";
            try {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("SalesmanUserId", getArguments().getString("userId"));
                paramsMap.put("page", strings[0]);
                paramsMap.put("mark", "2");
                String resultStr = HttpUtil.doPost(getActivity(), "SecondHandHouse/GetSalesman", paramsMap);
                ActionResult actionResult = ToolUtil.parseResultForPage(resultStr);
                if (actionResult.isSuccess()) {
                    // The page reaches onPostExecute through the shared listJian field, which is
                    // read there only when the result is success.
                    listJian = actionResult.getResultList();
                    result = "success";
                }
            } catch (Exception e) {
                e.printStackTrace();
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
                // A refresh or the first load replaces the rows. Only a load more keeps them and
                // appends the new page.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // An empty successful result hides the list and shows noDataView.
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
                    // The adapter is notified here as well, so a cleared dataList is reflected
                    // before noDataView is shown.
                    jianRentAdapter.notifyDataSetChanged();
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
                // On failure dataList is left unchanged. A refresh just stops, a load more undoes
                // its page increment, and a failed first load shows noDataView.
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
