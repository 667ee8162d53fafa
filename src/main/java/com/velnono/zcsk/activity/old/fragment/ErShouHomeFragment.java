/*
 * Shows a vertical list of records fetched page by page from the SecondHandHouse/GetSalesman
 * endpoint for the userId stored in the fragment arguments, and opens HomeDetailsActivity with a
 * row's id when that row is tapped. onInitView wires the XRefreshView and JianAdapter and starts
 * the first request. onRefresh and onLoadMore start further GetDataTask runs. The page counter and
 * the isRefresh and isLoadMore flags are shared with GetDataTask, which uses them to decide
 * whether to clear dataList and which refresh animation to stop. Create instances through
 * newInstance so that userId is present.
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
import com.velnono.zcsk.activity.old.HomeDetailsActivity;
import com.velnono.zcsk.activity.old.adapter.JianAdapter;
import com.velnono.zcsk.common.BaseFragment;
import com.velnono.zcsk.entity.ActionResult;
import android.os.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErShouHomeFragment extends BaseFragment implements XRefreshView.XRefreshViewListener, JianAdapter.OnItemClickListener {

    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    /**
     * Page number sent to the server: it starts at 1, onRefresh resets it to 1, onLoadMore
     * increments it, and a failed load-more steps it back by one.
     */
    private int page = 1;

    /**
     * These flags record which gesture started the running request; onPostExecute clears whichever
     * one is set after stopping its animation.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * Holds the accumulated rows handed to jianAdapter; onPostExecute passes it back through
     * setData before notifying the adapter.
     */
    private List dataList = new ArrayList<>();
    private JianAdapter jianAdapter;

    /**
     * GetDataTask reads userId back from these arguments on every request, so the fragment needs
     * to be built here rather than with the bare constructor.
     */
    public static ErShouHomeFragment newInstance(String userId) {
        ErShouHomeFragment fragment = new ErShouHomeFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_xuequ_txt;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        jianAdapter = new JianAdapter(dataList, getActivity());
        recyclerView.setAdapter(jianAdapter);

        // The loading dialog is shown only when none is held; onPostExecute dismisses it and sets
        // waitDialogs back to null.
        if (waitDialogs == null) {
            showDialog("加载中...", getActivity());
        }
        // The first load asks for page 1 with both flags false, so GetDataTask clears the list
        // before filling it.
        new GetDataTask().execute("1");
        jianAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 with isLoadMore false makes GetDataTask replace the rows instead of
        // appending to them.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // For example, with page at 2 this requests page 3, and because isLoadMore is true its
        // rows are appended after the ones already shown.
        isLoadMore = true;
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
        Intent intent = new Intent(getActivity(), HomeDetailsActivity.class);
        intent.putExtra("id", id);
        this.startActivity(intent);
    }

    class GetDataTask extends AsyncTask<String, Void, String> {

        private List<Map<String, String>> rows;

        @Override
        public String doInBackground(String... params) {
            String rslt = "";
            try {
                Map paramsMap = new HashMap();
                // The request form sends the salesman id from the arguments, the page number as a
                // string and a fixed mark of 1.
                paramsMap.put("SalesmanUserId", getArguments().getString("userId"));
                paramsMap.put("page", params[0]);
                paramsMap.put("mark", "1");
                String json = HttpUtil.doPost(getActivity(), "SecondHandHouse/GetSalesman", paramsMap);
                ActionResult result = ToolUtil.parseResultForPage(json);
                if (result.isSuccess()) {
                    rows = new ArrayList<>(result.getResultList());
                    rslt = "success";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is "success" only when the response parsed as a success; an exception or
            // a failed result leaves the empty string, which onPostExecute treats as failure.
            return rslt;
        }

        @Override
        protected void onPostExecute(String rslt) {
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            // Clearing happens before the success check, so on a first load or refresh the old
            // rows are dropped even when the response is not a success.
            if (!isLoadMore) {
                dataList.clear();
                listJian.clear();
                jianAdapter.notifyDataSetChanged();
            }
            if (rslt.equals("success")) {
                // listJian is replaced by this page's rows and then appended to dataList, so
                // it only ever holds the latest page.
                listJian = rows;
                dataList.addAll(listJian);
                // A successful response that leaves no rows at all swaps the list out for
                // noDataView.
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    jianAdapter.setData(dataList);
                    jianAdapter.notifyDataSetChanged();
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
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }
                }
            } else {
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    // This undoes the increment from onLoadMore so that the next load-more asks
                    // for the same page again; a failed request for page 3 leaves page at 2.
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
