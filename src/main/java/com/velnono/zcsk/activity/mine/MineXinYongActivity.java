/*
 * Lists the user's credit-score records with pull-to-refresh and automatic paging, and shows the
 * score itself from getCurrentUser() at the top. GetDataTask fetches one page of 50 rows.
 * onRefresh resets to page 1 and onLoadMore advances the page. The isRefresh and isLoadMore flags
 * tell the task whether to replace or append the results and which XRefreshView indicator to stop.
 */
package com.velnono.zcsk.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.adapter.XinYongAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineXinYongActivity extends BaseActivity implements XRefreshView.XRefreshViewListener {

    @BindView(R.id.recyclerView)   RecyclerView recyclerView;
    @BindView(R.id.refreshView)    XRefreshView refreshView;
    @BindView(R.id.noDataView)     LinearLayout noDataView;

    @Override
    protected int setLayoutId() {
        return R.layout.mine_xinyong;
    }

    private boolean isLoadMore;
    private int page = 1;

    /**
     * listJian holds only the latest page. dataList gathers every loaded page and is the list
     * handed to the adapter.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    private List dataList = new ArrayList<>();
    private XinYongAdapter jianRentAdapter;

    private boolean isRefresh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextView(R.id.xinYongCore,getCurrentUser().getCreditScore());
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter=new XinYongAdapter(dataList,this);
        recyclerView.setAdapter(jianRentAdapter);

        // The loading dialog is shown only if none exists yet; onPostExecute dismisses it and sets
        // it back to null.
        if(waitDialogs==null) {
            showDialog("加载中...",this);
        }
        new GetDataTask().execute("1");
    }

    /**
     * Restarts from page 1, and the task clears the list before adding results, so a refresh
     * replaces the contents instead of appending to them.
     */
    @Override
    public void onRefresh() {
        page=1;
        isRefresh=true;
        new GetDataTask().execute(""+page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    /**
     * The page is incremented before the request. If the request fails, onPostExecute decrements
     * it again: a failed page 3 leaves page at 2, so the next load-more asks for 3 again.
     */
    @Override
    public void onLoadMore(boolean isSilence) {
        isLoadMore=true;
        page++;
        new GetDataTask().execute(""+page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }


    class GetDataTask extends AsyncTask {

        /**
         * Only fetches the page into listJian. onPostExecute then replaces dataList with it, or
         * appends it to dataList with load-more.
         */
        @Override
        public String doInBackground(String[] params) {
            String message="";
            try {
                Map<String, String> map=new HashMap<>();
                map.put("page", params[0]);
                map.put("row", "50");
                String result = HttpUtil.doPost(MineXinYongActivity.this, "MyInfos/GetMyCreditScoreList", map);
                ActionResult resultAC = ToolUtil.parseResultForPage(result);
                if (resultAC.isSuccess()) {
                    listJian = new ArrayList<>(resultAC.getResultList());
                    message = "success";
                } else {
                    message = "";
                }
            } catch (Exception e) {
            }
            return message;
        }

        /**
         * After a success with an empty list, or a failure on the first load, the list is hidden
         * and the no-data view is shown. Otherwise only the active indicator is stopped and its
         * flag cleared.
         */
        @Override
        protected void onPostExecute(String result) {
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                if(dataList!=null&&dataList.size()>0) {
                    jianRentAdapter.setData(dataList);
                    jianRentAdapter.notifyDataSetChanged();
                    if(isRefresh){
                        isRefresh=false;
                        refreshView.stopRefresh();
                    }else if(isLoadMore){
                        isLoadMore=false;
                        refreshView.stopLoadMore();
                    }
                }else{
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                if(isRefresh){
                    isRefresh=false;
                    refreshView.stopRefresh();
                }else if(isLoadMore){
                    page--;
                    isLoadMore=false;
                    refreshView.stopLoadMore();
                }else{
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


}
