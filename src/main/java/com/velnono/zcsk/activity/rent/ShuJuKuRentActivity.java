/*
 * Shows a paged, filterable list of rental records with pull-to-refresh and automatic load-more,
 * and opens a detail screen for a tapped item. Each request is one GetDataTask that posts the page
 * number and the five filter strings held in fields. The isRefresh and isLoadMore flags, set by
 * the refresh callbacks, tell the task whether to replace or extend dataList and which refresh
 * animation to stop afterwards. The filter panel writes those fields only on submit, which also
 * restarts at page 1.
 */
package com.velnono.zcsk.activity.rent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.rent.adapter.JianRentAdapter;
import com.velnono.zcsk.common.BaseShaiXuanRentActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.util.picker.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShuJuKuRentActivity extends BaseShaiXuanRentActivity implements XRefreshView.XRefreshViewListener,JianRentAdapter.OnItemClickListener {

    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    private JianRentAdapter jianRentAdapter;
    /**
     * Set by onRefresh and cleared in onPostExecute once the pull-down animation is stopped.
     */
    private boolean isRefresh;
    /**
     * Set by onLoadMore; while true onPostExecute keeps earlier pages instead of clearing them.
     */
    private boolean isLoadMore;
    /**
     * Page number of the last request, starting at 1; load-more increments it and a failed
     * load-more steps it back.
     */
    private int page = 1;
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * Rows from every loaded page, shared with the adapter and passed to it again through setData
     * after each successful load.
     */
    private List dataList = new ArrayList<>();
    @BindView(R.id.etName)
    EditText etName;
    private String strName;
    @BindView(R.id.minPrice)
    EditText minPrice;
    @BindView(R.id.maxPrice)
    EditText maxPrice;
    @BindView(R.id.minTime)
    TextView minTime;
    @BindView(R.id.maxTime)
    TextView maxTime;
    private TimePickerView op;
    /**
     * Filter values sent with every request; they stay null until the first submit or clear.
     */
    private String strMinP;
    private String strMaxP;
    private String strMinT;
    private String strMaxT;
    @BindView(R.id.popView)
    RelativeLayout popView;
    @BindView(R.id.titleView)
    RelativeLayout titleView;

    @Override
    protected int setLayoutId() {
        return R.layout.shujuku;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new JianRentAdapter(dataList, this);
        recyclerView.setAdapter(jianRentAdapter);
        jianRentAdapter.setOnItemClickListener(this);
        // Shows the dialog only when none is tracked; onPostExecute dismisses it and sets
        // waitDialogs to null so a later submit can show a new one.
        if (waitDialogs == null)
            showDialog("加载中...", this);
        new GetDataTask().execute("1");
    }

    @Override
    public void onRefresh() {
        // A refresh always goes back to page 1, and since isLoadMore is false the task clears the
        // list before filling it.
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
        // Advances the page before requesting; if the load fails the page is stepped back, e.g.
        // page 3 failing returns to 2 so the next load asks for 3 again.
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
        // The id given by the adapter is passed on to RentHouseDetailsActivity as the "id" extra.
        Intent intent = new Intent(this, RentHouseDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    class GetDataTask extends AsyncTask {
        @Override
        public String doInBackground(String[] strings) {
            String result = "";
            try {
                Map<String, String> params = new HashMap<>();
                // The page comes from the task argument, while the filters are read from fields at
                // the time the task runs.
                params.put("page", strings[0]);
                params.put("keywords", strName);
                params.put("beginTime",strMinT);
                params.put("endTime", strMaxT);
                params.put("beginPrice", strMinP);
                params.put("endPrice", strMaxP);
                String json = HttpUtil.doPost(ShuJuKuRentActivity.this, "TenementHouse/TenementHouseDataBase", params);
                ActionResult action = ToolUtil.parseResultForPage(json);
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (action.isSuccess()) {
                    listJian = action.getResultList();
                    result = "success";
                } else {
                    result = "";
                }
            } catch (Exception e) {
                result = "";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismisses the shared wait dialog however the request ended.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (s.equals("success")) {
                // For any request that is not a load-more (first load, refresh, submit), the list
                // is emptied before the new page is added.
                if (!isLoadMore) {
                    dataList.clear();
                }
                dataList.addAll(listJian);
                // A successful response that leaves the list empty shows the no-data view instead
                // of the list.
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
                // On failure only the matching animation is stopped and whatever is already listed
                // stays; a failed plain load or submit shows the no-data view.
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    page = page - 1;
                    isLoadMore = false;
                    refreshView.stopLoadMore();
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @OnClick({R.id.clear, R.id.toShaiXuan, R.id.submit, R.id.maxTime, R.id.minTime})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toShaiXuan:
                // Opens the filter panel and labels its price fields as rent.
                popView.setVisibility(View.VISIBLE);
                setTextView(R.id.priceTxt, "租金（元）");
                break;
            case R.id.submit:
                // Copies the panel inputs into the filter fields; only the name is trimmed, and
                // the prices and dates are sent as typed or picked.
                strName = etName.getText().toString().trim();
                strMinP = minPrice.getText().toString();
                strMaxP = maxPrice.getText().toString();
                strMinT = minTime.getText().toString();
                strMaxT = maxTime.getText().toString();
                popView.setVisibility(View.GONE);

                if (waitDialogs == null)
                    showDialog("加载中...", this);
                // A new filter always starts from page 1.
                page = 1;
                new GetDataTask().execute("1");
                break;
            case R.id.minTime:
                // A new picker is built on each tap, and the chosen date is written into the
                // minTime view, which submit reads back as beginTime.
                op = new TimePickerView(ShuJuKuRentActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
                op.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // Formats as year-month-day, e.g. "2020-01-05".
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String time = sdf.format(date);
                        setTextView(R.id.minTime, time);
                    }
                });
                op.show();
                break;
            case R.id.maxTime:
                op = new TimePickerView(ShuJuKuRentActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
                op.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String time = sdf.format(date);
                        setTextView(R.id.maxTime, time);
                    }
                });
                op.show();
                break;
            case R.id.clear:
                // Resets the stored filters and empties the inputs but sends no request; the next
                // refresh or load-more uses the empty filters.
                strName = "";
                strMinP = "";
                strMaxP = "";
                strMinT = "";
                strMaxT = "";
                setTextView(R.id.etName, "");
                setTextView(R.id.minPrice, "");
                setTextView(R.id.maxPrice, "");
                setTextView(R.id.minTime, "");
                setTextView(R.id.maxTime, "");
                break;
        }
    }
}
