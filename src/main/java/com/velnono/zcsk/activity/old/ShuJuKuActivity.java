/*
 * Shows a paged, filterable list from "SecondHandHouse/SecondHandHouseDataBase", with
 * pull-to-refresh and automatic load-more through XRefreshView. Every load goes through
 * GetDataTask, which posts the page number with the current filter strings. The page, isRefresh
 * and isLoadMore fields are shared state: the listener callbacks set them before starting a task,
 * and onPostExecute resets them afterwards. A request that is not a load-more clears the
 * accumulated rows, while a load-more appends, and the adapter is always handed the whole
 * dataList. The filter panel (popView) only feeds requests once submit copies its inputs into the
 * str* fields; tapping an item opens HomeDetailsActivity with its id.
 */
package com.velnono.zcsk.activity.old;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.adapter.JianAdapter;
import com.velnono.zcsk.common.BaseActivity;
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

public class ShuJuKuActivity extends BaseActivity implements XRefreshView.XRefreshViewListener, JianAdapter.OnItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * Set by onRefresh and onLoadMore; onPostExecute reads them to pick which XRefreshView
     * animation to stop and clears them again.
     */
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * 1-based page counter; onLoadMore advances it before requesting, and a failed load-more rolls
     * it back.
     */
    private int page = 1;
    private JianAdapter jianAdapter;
    /**
     * Rows of the most recent page only; dataList is what the screen shows.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * The same object is passed to the adapter at construction and again through setData, so
     * appending here grows the shown list.
     */
    private List dataList = new ArrayList();
    @BindView(R.id.popView)
    RelativeLayout popView;
    private TimePickerView op;
    @BindView(R.id.titleView)
    RelativeLayout titleView;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.minPrice)
    EditText minPrice;
    @BindView(R.id.maxPrice)
    EditText maxPrice;
    @BindView(R.id.minTime)
    TextView minTime;
    @BindView(R.id.maxTime)
    TextView maxTime;
    /**
     * Filter values sent with every request; they stay null until submit or clear assigns them, so
     * the first load sends them unset.
     */
    private String strName, strMinP, strMaxP, strMinT, strMaxT;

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
        jianAdapter = new JianAdapter(dataList, this);
        recyclerView.setAdapter(jianAdapter);
        // waitDialogs comes from BaseActivity; onPostExecute dismisses it and sets it to null,
        // which lets the next load show a dialog again.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        // Both flags are false here, so the result replaces the list, and a failure shows the
        // no-data view.
        new GetDataTask().execute("1");
        jianAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1, and the isRefresh flag makes the task clear the old rows.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute(page + "");

    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // The page is advanced before the request; for example, page 1 requests "2", and if that
        // fails onPostExecute sets page back to 1.
        isLoadMore = true;
        page++;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onItemClick(int postion, String id) {
        Intent intent = new Intent(this, HomeDetailsActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @OnClick({R.id.clear, R.id.minTime, R.id.maxTime, R.id.submit, R.id.toShaiXuan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toShaiXuan:
                popView.setVisibility(View.VISIBLE);
                break;
            case R.id.clear:
                // Clearing resets the stored filters and the input views but starts no reload; the
                // list changes only on the next submit.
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
            case R.id.minTime:
                // The picked date is written to the label as yyyy-MM-dd text; submit reads that
                // text as strMinT.
                op = new TimePickerView(ShuJuKuActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
                op.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String data = sdf.format(date);
                        setTextView(R.id.minTime, data);
                    }
                });
                op.show();
                break;
            case R.id.maxTime:
                // Same as minTime, writing into maxTime, which submit reads as strMaxT.
                op = new TimePickerView(ShuJuKuActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
                op.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String data = sdf.format(date);
                        setTextView(R.id.maxTime, data);
                    }
                });
                op.show();
                break;
            case R.id.submit:

                //筛选
                strName = etName.getText().toString().trim();
                // Only the name is trimmed; the price and date texts are sent exactly as shown.
                strMinP = minPrice.getText().toString();
                strMaxP = maxPrice.getText().toString();
                strMinT = minTime.getText().toString();
                strMaxT = maxTime.getText().toString();
                popView.setVisibility(View.GONE);//隐藏搜索框
                if (waitDialogs == null) {
                    showDialog("加载中...", this);
                }
                // A new filter always restarts from page 1 and does not set isLoadMore, so the old
                // rows are cleared.
                page = 1;
                new GetDataTask().execute("1");
                break;

        }
    }


    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String... strings) {
            String result = "";
            try {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("page", strings[0]);
                paramsMap.put("keywords", strName);
                paramsMap.put("beginTime", strMinT);
                paramsMap.put("endTime", strMaxT);
                paramsMap.put("beginPrice", strMinP);
                paramsMap.put("endPrice", strMaxP);
                String json = HttpUtil.doPost(ShuJuKuActivity.this, "SecondHandHouse/SecondHandHouseDataBase", paramsMap);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                // dataList is cleared in onPostExecute before the success check, so a failed
                // request that is not a load-more also empties dataList.
                if (!isLoadMore) {
                    listJian.clear();
                }
                if (actionResult.isSuccess()) {
                    listJian = actionResult.getResultList();

                    result = "success";
                } else {
                    // A server failure and a swallowed exception both return "", which
                    // onPostExecute treats as failure.
                    result = "";
                }
            } catch (Exception e) {
                Log.e("ShuJuKuActivity", "load failed", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed whatever the outcome, before the result is inspected.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            if (!isLoadMore) {
                dataList.clear();
                jianAdapter.notifyDataSetChanged();
            }
            if (result.equals("success")) {
                dataList.addAll(listJian);
                // This checks the whole accumulated list, not the latest page, so a load-more that
                // brings no rows still keeps the earlier rows visible.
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
                // On failure, refresh only stops its animation and load-more undoes its page
                // increment. The initial load and filter submit fall through to the no-data view.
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
}
