/*
 * Searches brokers by keyword through "Map/AllGoldBroker" and shows them in a refreshable list.
 * The first keyword comes from the "text" extra and is searched as soon as the screen opens. The
 * ivBack view then reads etSearch and reruns the search. Unlike the list screens, a successful
 * non-empty result makes the list visible again and hides the no-data view, so a search that
 * follows an empty one shows its rows.
 */
package com.velnono.zcsk.activity.old;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.adapter.JingJiAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JingJiSearchResultActivity extends BaseActivity implements XRefreshView.XRefreshViewListener,JingJiAdapter.OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * Holds the keyword the user edits; it is read only when the ivBack view is clicked.
     */
    @BindView(R.id.etSearch)
    EditText etSearch;

    private JingJiAdapter jianRentAdapter;
    private boolean isRefresh;
    private boolean isLoadMore;
    private int page = 1;
    private List<Map<String, String>> listJian = new ArrayList<>();
    private List dataList = new ArrayList<>();
    /**
     * Set on the UI thread before each task starts and read by doInBackground as the request's
     * keyword.
     */
    private String keyword = "";

    @Override
    protected int setLayoutId() {
        return R.layout.jingji_search_result;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same extra fills the search box and the first keyword, so the initial results match
        // the visible text.
        etSearch.setText(getIntent().getStringExtra("text"));
        keyword = getIntent().getStringExtra("text");
        // Auto load-more is off, so more rows load only after an explicit pull-up.
        refreshView.setAutoLoadMore(false);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new JingJiAdapter(dataList, this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);

        // Opens the loading dialog once; onPostExecute dismisses it and sets it to null.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        new GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
        // A refresh repeats the current keyword from page 1 and replaces the rows already shown.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute("" + page);

    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The flag keeps earlier rows in onPostExecute; a failed request lowers page again.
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
    public void onItemClick(String id) {
        Bundle bundle = new Bundle();
        // The tapped row's id goes to the broker detail screen under "userId".
        bundle.putString("userId", id);
        openActivity(YeWuYuanInfoActivity.class, bundle);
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
                map.put("keyword", keyword);
                String json = HttpUtil.doPost(JingJiSearchResultActivity.this, "Map/AllGoldBroker", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                if (!isLoadMore) {
                    listJian.clear();
                }
                // Only a successful parse returns "success"; any failure or exception returns "".
                if (actionResult.isSuccess()) {
                    listJian = new ArrayList<>(actionResult.getResultList());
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
            // Setting the field to null lets onViewClicked open a fresh loading dialog for the
            // next search.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // A new search from onViewClicked leaves isLoadMore false, so previous rows are
                // cleared before the results are added.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                if (dataList != null && dataList.size() > 0) {
                    // A previous empty search may have hidden the list, so a non-empty result
                    // shows it again.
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
                    // Success with zero rows, e.g. a keyword that matches no broker, shows the
                    // no-data view.
                    if (isRefresh) {
                        isRefresh = false;
                        refreshView.stopRefresh();
                    }
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed refresh keeps the current rows, a failed load-more restores the page
                // number, and a failed first search shows the no-data view.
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



    @OnClick(R.id.ivBack)
    public void onViewClicked() {
        // The keyboard is hidden before the text is read, so the results are not covered.
        hintKeyboard();
        keyword = etSearch.getText().toString();
        // Empty input only shows a tip and keeps the current results; non-empty input starts a new
        // search.
        if (StringUtil.stringNotNull(keyword)) {
            if (waitDialogs == null) {
                showDialog("加载中...", this);
            }
            page = 1;
            new GetDataTask().execute("1");
        } else {
            showTip("请输入搜索内容");
        }
    }
}
