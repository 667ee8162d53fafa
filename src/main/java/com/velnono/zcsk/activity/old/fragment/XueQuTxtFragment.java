/*
 * Shows a paged, pull-to-refresh list of rows fetched from SecondHandHouse/GetSchoolNew and opens
 * WenJianYuLanActivity for a tapped row. onInitView binds the adapter to dataList and requests
 * page 1. onRefresh restarts at page 1, and onLoadMore asks for the next page; each starts a new
 * GetDataTask. The page number and the isRefresh and isLoadMore flags are shared between these
 * callbacks and the task's onPostExecute, which replaces or appends rows, switches between the
 * list and noDataView, and stops the pull indicator.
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
import com.velnono.zcsk.activity.old.WenJianYuLanActivity;
import com.velnono.zcsk.activity.old.adapter.XueQuTxtAdapter;
import com.velnono.zcsk.common.BaseFragment;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XueQuTxtFragment extends BaseFragment implements XRefreshView.XRefreshViewListener, XueQuTxtAdapter.OnItemClickListener {
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    private boolean isRefresh;
    /**
     * Set by onLoadMore. While true, a successful result is appended to dataList instead of
     * replacing it, and a failed one rolls page back.
     */
    private boolean isLoadMore;
    /**
     * One-based page number sent as the page parameter. Refresh resets it to 1, and load more
     * advances it before the request.
     */
    private int page = 1;
    private XueQuTxtAdapter jianAdapter;
    private List<Map<String, String>> listJian = new ArrayList<>();// 学区房
    private List dataList = new ArrayList<>();// 学区房信息集合
    public static XueQuTxtFragment newInstance() {
        return new XueQuTxtFragment();
    }
    @Override
    public int getLayoutResource() {
        return R.layout.fragment_xuequ_txt;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianAdapter = new XueQuTxtAdapter(dataList, getActivity());
        recyclerView.setAdapter(jianAdapter);
        // The loading dialog is opened only when no dialog is held. onPostExecute dismisses it and
        // resets waitDialogs to null.
        if (waitDialogs == null)
            showDialog("加载中...", getActivity());
        // The first request asks for page 1 with both flags false, so a failure here hides the
        // list and shows noDataView.
        new GetDataTask().execute("1");
        jianAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 with isRefresh set makes onPostExecute clear the old rows before
        // adding the new page.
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
        // Incremented before the request. For example, after page 2 a load more asks for page 3,
        // and if that fails onPostExecute sets page back to 2 so the next attempt asks for 3
        // again.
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
    public void onItemClick(String title,String word,String img) {
        Intent intent=new Intent(getActivity(), WenJianYuLanActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("word",word);
        // Extra keys are case-sensitive: the image goes under Img, unlike the lowercase title and
        // word.
        intent.putExtra("Img",img);
        startActivity(intent);
    }
    class GetDataTask extends AsyncTask {
        private List<Map<String, String>> rows;

        @Override
        public String doInBackground(String... strings) {

            // Stays empty on a server failure or any caught exception, and onPostExecute treats
            // that as a failed request.
            String result = "";
            try {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("page", strings[0]);
                String resultStr = HttpUtil.doPost(getActivity(), "SecondHandHouse/GetSchoolNew", paramsMap);
                ActionResult actionResult = ToolUtil.parseResultForPage(resultStr);
                if (actionResult.isSuccess()) {
                    // The parsed page is kept here and applied to the list in onPostExecute.
                    rows = new ArrayList<>(actionResult.getResultList());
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
                // A refresh or the first load replaces the list. Only a load more keeps the
                // existing rows and appends the new page.
                if (!isLoadMore) {
                    dataList.clear();
                    listJian.clear();
                }
                listJian = rows;
                dataList.addAll(listJian);
                // If the combined list is empty, noDataView replaces the list. In either branch,
                // whichever of refresh or load more is active is stopped and its flag cleared.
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
                    jianAdapter.notifyDataSetChanged();
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        refreshView.stopLoadMore();
                    }
                }
            } else {
                // On failure dataList is left as it was. A refresh just stops, a load more undoes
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
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }
}
