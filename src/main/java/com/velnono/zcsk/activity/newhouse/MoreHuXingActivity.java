/*
 * Shows a paged, pull-to-refresh list of items for the house whose "id" is in the intent,
 * requesting 20 rows per page from "NewHouse/HouseImg". Pull-down resets to page 1 and load-more
 * moves to the next page. The flags isRefresh and isLoadMore tell GetDataTask whether to clear the
 * list first and which XRefreshView animation to stop. Tapping an item opens HuXingDetailsActivity
 * with the item id plus the forwarded name and id.
 */
package com.velnono.zcsk.activity.newhouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.newhouse.adapter.MoreHuXingAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreHuXingActivity extends BaseActivity implements XRefreshView.XRefreshViewListener,MoreHuXingAdapter.OnItemClickListener{

    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;

    /**
     * One-based page number sent to the server. It is moved forward before a load-more request and
     * moved back if that request fails.
     */
    private int page=1;
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * Holds only the most recently fetched page.
     */
    private List<Map<String,String>> listJian = new ArrayList<>();
  /**
   * Accumulates every page loaded so far. The adapter is built on this same list.
   */
  private List dataList = new ArrayList<>();
    private MoreHuXingAdapter newJianAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.more_huxing;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        newJianAdapter = new MoreHuXingAdapter(dataList, this);
        recyclerView.setAdapter(newJianAdapter);
        newJianAdapter.setOnItemClickListener(this);

        // Shows the loading dialog only if one is not already open. onPostExecute closes it and
        // sets it to null.
        if(waitDialogs==null){
            showDialog("加载中...",this);
        }

        // The first load runs with both flags false, so the task clears the lists before filling
        // them.
        new GetDataTask().execute("1");

    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 while isLoadMore is false makes the task replace the list instead of
        // appending.
        page=1;
        isRefresh = true;
        new GetDataTask().execute(""+page);
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The flag tells the task to keep existing rows and append the new page.
        isLoadMore = true;
        page++;
        new GetDataTask().execute(""+page);
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onItemClick(String id) {
        Intent intent = new Intent(this,HuXingDetailsActivity.class);
        intent.putExtra("hid",id);
        // The detail screen receives the tapped item as "hid" and the current house's name and id
        // unchanged.
        intent.putExtra("name",getIntent().getStringExtra("name"));
        intent.putExtra("id",getIntent().getStringExtra("id"));
        startActivity(intent);
    }


    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            String result="";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("page", params[0]);
                map.put("row", "20");
                map.put("newHouseId",getIntent().getStringExtra("id"));
                String json = HttpUtil.doPost(MoreHuXingActivity.this,
                        "NewHouse/HouseImg", map);
                ActionResult ar=ToolUtil.parseResultForPage(json);

                if(ar.isSuccess()){
                    listJian = ar.getResultList();
                    result="success";
                }else{
                    result="";
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is set to null so a later showDialog check in onCreate sees no dialog.
            if ((waitDialogs != null) && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (result.equals("success")) {
                // Only load-more appends. A first load or refresh empties the list before the
                // new page is added.
                if (!isLoadMore){
                    dataList.clear();//不是加载更多时清空集合，防止之前的数据叠加
                }
                dataList.addAll(listJian);
                if (dataList != null && dataList.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    newJianAdapter.setData(dataList);
                    newJianAdapter.notifyDataSetChanged();

                    // Only the animation matching the request kind is stopped, and its flag is
                    // reset for the next request.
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
                    }
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    // Undoes the page++ from onLoadMore. If loading page 3 fails, page returns to
                    // 2, so the next load-more asks for page 3 again.
                    page--;
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                } else {
                    // A failed first load, with neither flag set, shows the empty view instead of
                    // the list.
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
