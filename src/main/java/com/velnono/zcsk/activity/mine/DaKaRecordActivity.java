/*
 * Lists one user's attendance records, 50 per page, with pull-to-refresh, auto load-more and
 * optional start/end date filters, alongside summary counts from a second request. The user id
 * comes from the launching intent's "id" extra, and GetDataTask reads the filters straight from
 * the date labels, where placeholder text means no filter. page, isRefresh and isLoadMore are set
 * by the refresh callbacks before a task runs and are reset or rolled back in onPostExecute.
 * dataList is shared with the adapter and is cleared and refilled there.
 */
package com.velnono.zcsk.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.adapter.DaKaAdapter;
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

public class DaKaRecordActivity extends BaseActivity implements XRefreshView.XRefreshViewListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshView)
    XRefreshView refreshView;
    @BindView(R.id.noDataView)
    LinearLayout noDataView;
    /**
     * Page last requested; it is rolled back when a load-more fails, so the same page is asked for
     * again.
     */
    private int page = 1;
    /**
     * Rows of the most recent successful page only.
     */
    private List<Map<String, String>> listJian = new ArrayList<>();
    /**
     * Accumulated rows across pages; the adapter was built with this list, so it is changed in
     * place and then notified.
     */
    private List dataList = new ArrayList<>();
    /**
     * Tells onPostExecute to stop the refresh header.
     */
    private boolean isRefresh;
    /**
     * Marks an append: onPostExecute then keeps existing rows and stops the footer.
     */
    private boolean isLoadMore;
    private DaKaAdapter jianRentAdapter;
    /**
     * Summary counts from GetDataTasks, read by the keys "shouldNum", "normalNum", "arriveLateNum"
     * and "leaveEarlyNum".
     */
    private Map<String, String> mapList = new HashMap<>();
    @BindView(R.id.startTime)
    TextView startTime;
    @BindView(R.id.endTime)
    TextView endTime;
    /**
     * Recreated on each date click, so only the latest picker's listener is live.
     */
    private TimePickerView op;

    @Override
    protected int setLayoutId() {
        return R.layout.daka_record;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load-more fires when the list scrolls to the bottom, driving onLoadMore.
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        jianRentAdapter = new DaKaAdapter(dataList, this);
        recyclerView.setAdapter(jianRentAdapter);
        // Opens a loading dialog only when none is shown; GetDataTask dismisses it and nulls the
        // field so the next load can show one.
        if (waitDialogs == null) {
            showDialog("加载中...", this);
        }
        new GetDataTask().execute("1");
        new GetDataTasks().execute();
    }

    @OnClick({R.id.toAddKao,R.id.clear,R.id.startTime,R.id.endTime})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toAddKao:
                openActivity(KaoQinSetActivity.class);
                break;
            case R.id.clear:
                // Restoring the placeholder texts is what removes the filters, since GetDataTask
                // sends "" for a label still showing them.
                setTextView(R.id.startTime, "开始时间");
                setTextView(R.id.endTime, "结束时间");
                page = 1;
                if (waitDialogs == null) {
                    showDialog("加载中...", this);
                }
                new GetDataTask().execute("1");
                break;
            case R.id.startTime:
                op = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                op.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String time = sdf.format(date);
                        setTextView(R.id.startTime, time);
                        // A new filter restarts paging from page 1 and replaces the list, because
                        // isLoadMore is false.
                        page = 1;
                        if (waitDialogs == null) {
                            showDialog("加载中...", DaKaRecordActivity.this);
                        }
                        new GetDataTask().execute("1");
                    }
                });
                op.show();
                break;
            case R.id.endTime:
                op = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                op.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String time = sdf.format(date);
                        setTextView(R.id.endTime, time);
                        page = 1;
                        if (waitDialogs == null) {
                            showDialog("加载中...", DaKaRecordActivity.this);
                        }
                        new GetDataTask().execute("1");
                    }
                });
                op.show();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 with isLoadMore false makes onPostExecute replace the rows instead
        // of appending.
        page = 1;
        isRefresh = true;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRefresh(boolean isPullDown) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        isLoadMore = true;
        // Advanced before the request; a failed load steps it back in onPostExecute.
        page += 1;
        new GetDataTask().execute(page + "");
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    class GetDataTask extends AsyncTask {
        /**
         * Copied from the parsed result in the background and handed to dataList on the main
         * thread.
         */
        private List<Map<String, String>> resultList;

        @Override
        public String doInBackground(String... strings) {
            String resultStr = "";
            try {
                Map<String, String> params = new HashMap<>();
                params.put("page", strings[0]);
                params.put("row", "50");
                // The same "id" extra filters both the record list and the counts.
                params.put("UserId", getIntent().getStringExtra("id"));
                // A label still showing its placeholder sends an empty date.
                if (startTime.getText().toString().equals("开始时间")) {
                    params.put("startTime", "");
                } else {
                    params.put("startTime", startTime.getText().toString());
                }

                if (endTime.getText().toString().equals("结束时间")) {
                    params.put("endTime", "");
                } else {
                    params.put("endTime", endTime.getText().toString());
                }

                String result = HttpUtil.doPost(DaKaRecordActivity.this, "MyInfos/AttendanceLogList", params);
                ActionResult actionResult = ToolUtil.parseResultForPage(result);
                if (actionResult.isSuccess()) {
                    resultList = new ArrayList<>(actionResult.getResultList());
                    resultStr = "success";
                } else {
                    // A server-side failure returns "" rather than "error", so onPostExecute still
                    // clears the list but shows no "加载失败" toast.
                    resultStr = "";
                }
            } catch (Exception e) {
                resultStr = "error";
            }

            return resultStr;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismisses and forgets the dialog so a later load can open a new one.
            if (waitDialogs != null && waitDialogs.isShowing()) {
                waitDialogs.dismiss();
                waitDialogs = null;
            }
            // An initial load, refresh or filter change replaces the rows, while a load-more
            // appends; an exception ("error") keeps what is shown.
            if (!isLoadMore && !s.equals("error")) {
                dataList.clear();
                listJian.clear();
            }
            if (s.equals("success")) {
                listJian = resultList;
                dataList.addAll(listJian);
            }
            jianRentAdapter.notifyDataSetChanged();
            if (s.equals("error")) {
                Toast.makeText(DaKaRecordActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
            if (s.equals("success")) {
                // After a load-more, dataList still holds earlier pages, so an empty extra page
                // keeps the list visible.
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
                }

            } else {
                // In the failure path, a failed refresh only stops the header, while a failed
                // first load shows the no-data view.
                if (isRefresh) {
                    isRefresh = false;
                    refreshView.stopRefresh();
                } else if (isLoadMore) {
                    // Undoes the increment from onLoadMore: a failed request for page 3 leaves
                    // page at 2, so the next load-more asks for 3 again.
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

    class GetDataTasks extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            // Fills the four summary counters once, when the screen is created.
            String resultStr = "";
            try {
                Map<String, String> paramss = new HashMap<>();
                paramss.put("UserId", getIntent().getStringExtra("id"));
                String result = HttpUtil.doPost(DaKaRecordActivity.this, "MyInfos/AttendanceLogState", paramss);
                ActionResult actionResult = ToolUtil.parseResult(result);
                if (actionResult.isSuccess()) {
                    // Replaced in the background and read only after "success" is returned.
                    mapList = actionResult.getMapList();
                    resultStr = "success";
                } else {
                    resultStr = actionResult.getMessage();
                }
            } catch (Exception e) {
                resultStr = "error";
            }

            return resultStr;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s.equals("success")) {
                // Each counter shows the server value as given.
                setTextView(R.id.yingNum, mapList.get("shouldNum"));
                setTextView(R.id.zhengNum, mapList.get("normalNum"));
                setTextView(R.id.chiNum, mapList.get("arriveLateNum"));
                setTextView(R.id.zaoNum, mapList.get("leaveEarlyNum"));
            } else {
                // Server refusals and exceptions give the same generic toast; the server's message
                // is not shown.
                Toast.makeText(DaKaRecordActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
