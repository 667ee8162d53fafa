/*
 * Fetches credit news ten rows at a time from CreditOperations/NewsList into dataList, the list
 * the adapter draws. lazyLoad asks for page 1, onRefresh resets page to 1 and onLoadMore steps it
 * up; each starts a GetNewsTask with the page number as its one parameter. The isRefresh and
 * isLoadMore flags tell the task's onPostExecute whether to replace or append rows and which of
 * the refresh view's spinners to stop. The three buttons each open their own activity.
 */
package com.velnono.zcsk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.credit.CreditDetailsActivity;
import com.velnono.zcsk.activity.credit.DaiKuanPiPeiActivity;
import com.velnono.zcsk.activity.credit.DaiKuanTuiJianActivity;
import com.velnono.zcsk.activity.credit.DianZiActivity;
import com.velnono.zcsk.activity.credit.adapter.CreditNewsAdapter;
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
 * The credit tab: entries to loan matching, loan recommendations and cushion capital, and the
 * paged credit news; a tapped news row opens its Contents in CreditDetailsActivity.
 */
public class CreditFragment extends BaseFragment implements XRefreshView.XRefreshViewListener, CreditNewsAdapter.OnItemClickListener {

    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private CreditNewsAdapter creditNewsAdapter;
    /**
     * Set by onLoadMore and cleared once that page's reply is handled; while it is set, a
     * successful reply is appended to the rows instead of replacing them.
     */
    private boolean isLoadMore;
    /**
     * Set by onRefresh and cleared once the reply is handled; it is what stops the pull-down
     * spinner, on success and on failure.
     */
    private boolean isRefresh;
    /**
     * The last page asked for, starting at 1; a failed load-more steps it back, so the same page
     * is asked for again next time.
     */
    private int page = 1;
    /**
     * Only the rows of the latest successful reply; onPostExecute merges them into dataList.
     */
    private List<Map<String, String>> listNews = new ArrayList<>();
    /**
     * The rows on screen; this same list object is given to CreditNewsAdapter and changed in
     * place.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();

    public static CreditFragment newInstance() {
        return new CreditFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_credit;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        scrollView.smoothScrollTo(0, 0);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        creditNewsAdapter = new CreditNewsAdapter(dataList, getActivity());
        recyclerView.setAdapter(creditNewsAdapter);
        creditNewsAdapter.setOnItemClickListener(this);
    }

    @OnClick({R.id.toDaiKuanPiPei, R.id.toDaiKuanTuiJian, R.id.toDianZi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toDaiKuanPiPei:
                openActivity(DaiKuanPiPeiActivity.class);
                break;
            case R.id.toDaiKuanTuiJian:
                openActivity(DaiKuanTuiJianActivity.class);
                break;
            case R.id.toDianZi:
                openActivity(DianZiActivity.class);
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // page is already 1 and neither flag is set, so a success replaces the rows and no spinner
        // is stopped.
        new GetNewsTask().execute("1");
    }

    @Override
    public void onItemClick(int position, String data) {
        Intent intent = new Intent(getActivity(), CreditDetailsActivity.class);
        intent.putExtra("content", data);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Back to page 1, so the next load-more continues from page 2.
        page = 1;
        isRefresh = true;
        new GetNewsTask().execute(page + "");
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        isLoadMore = true;
        // Raised before the request: after pages 1 and 2 have loaded, this asks for page 3.
        page++;
        new GetNewsTask().execute(page + "");
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    class GetNewsTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("page", params[0]);
                // Ten rows per page.
                map.put("row", "10");
                // Any exception from the request or the parsing leaves result empty, which
                // onPostExecute handles as a failure.
                String jsonData = HttpUtil.doPost(getActivity(), "CreditOperations/NewsList", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(jsonData);
                if (actionResult.isSuccess()) {
                    // Replaces listNews instead of adding to it; joining pages together is left to
                    // onPostExecute.
                    listNews = actionResult.getResultList();
                    result = "success";
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                // The first page and a refresh replace the rows, a load-more appends its page.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listNews);
                creditNewsAdapter.setData(dataList);
                creditNewsAdapter.notifyDataSetChanged();
                // Only a request that set a flag stops its spinner; the first load from lazyLoad
                // sets neither, so nothing is stopped.
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                }
            } else if (isRefresh) {
                isRefresh = false;
                refreshView.stopRefresh();
            } else if (isLoadMore) {
                // A failed load-more gives its page number back. If page 3 fails, page drops to 2
                // and the next onLoadMore asks for 3 again. A failed first load changes nothing.
                page--;
                isLoadMore = false;
                refreshView.stopLoadMore();
            }
        }
    }
}
