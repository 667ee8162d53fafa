/*
 * The line form of BarChartActivity: shows per-employee counts for a date range as one line, one
 * point per chosen employee in the order they are listed, and can share a picture of it. On
 * create, YuanGongTask loads the employee list into dataList and the chart axes are set up. The
 * add dialog shows dataList in a grid, and its adapter calls refreshPrice with the selection,
 * which rebuilds userId (comma-joined IDs), values (names used as x labels) and index (how many
 * are chosen). Submitting the dialog or pressing search runs GetDataTask, which posts userId, both
 * date texts and the intent's "mark" extra to MyInfos/GetChart, splits the returned "count" into
 * numberList, then calls initChartData to pair numberList.get(i) with values.get(i). Sharing
 * writes lineView to a file on a worker thread, then shareHandler asks for permissions and
 * permissionSuccess opens the share board for that file.
 */
package com.velnono.zcsk.activity.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.adapter.AddYuanGongAdapter;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.common.BaseFragment;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.PathUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.util.picker.TimePickerView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 折线图
 */
public class LineChartActivity extends BaseActivity implements AddYuanGongAdapter.RefreshPriceInterface {

    @BindView(R.id.lineChart)
    LineChart lineChart;

    /**
     * Names of the chosen employees in dataList order, refilled in place by refreshPrice; they
     * label the points on the x-axis.
     */
    private List<String> values = new ArrayList<>();
    /**
     * Fields of the last chart response; its "count" entry holds the values, comma-separated.
     */
    private Map<String, String> mapList = new HashMap<>();
    private XAxis xAxis;                //X轴
    private YAxis yAxis;                //Y轴
    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    /**
     * The add-employee dialog, kept so its submit and cancel buttons can close it.
     */
    Dialog dialog;
    /**
     * Number of employees chosen in the last refreshPrice call.
     */
    int index = 0;
    /**
     * Chosen IDs joined by commas, e.g. "3,8"; empty until something is chosen.
     */
    String userId = "";
    @BindView(R.id.startTime)
    TextView startTime;
    @BindView(R.id.endTime)
    TextView endTime;
    private TimePickerView timePicker;
    /**
     * Written by the share thread and read by permissionSuccess.
     */
    private File file1;
    @BindView(R.id.lineView)
    LinearLayout lineView;
    /**
     * The counts as strings, parallel to values.
     */
    private List<String> numberList;
    /**
     * Brings the share thread back to the main thread to ask for the share permissions (code 2).
     */
    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    2);
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.line_chart;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new YuanGongTask().execute();
        long s = System.currentTimeMillis();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(s);
        setTextView(R.id.startTime, format.format(date));
        setTextView(R.id.endTime, format.format(date));
        lineChart.getDescription().setEnabled(false);
        //是否可以缩放
        lineChart.setPinchZoom(false);
        //是否在网格后面绘制背景。
        lineChart.setDrawGridBackground(false);
        //是否绘制边框。
        lineChart.setDrawBorders(false);
        // One label per point: x steps by 1 and the formatter turns an x into the employee's name.
        xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false); //不绘制网格线
        xAxis.setGranularity(1f);
        //X轴上显示的标签数。
        xAxis.setLabelCount(6);
        //绘制沿轴放置的线的宽度
        xAxis.setAxisLineWidth(1);
        // The left axis starts at 0; the right axis is hidden.
        yAxis = lineChart.getAxisLeft();
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawGridLines(true);
        yAxis.setDrawLabels(true);
        yAxis.setAxisMinimum(0f);
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Rebuilds the chart from values and numberList: one line whose point i is at x = i with the
     * count of employee i. numberList must have at least as many items as values.
     */
    private void initChartData() {
        dataSets.clear();
        xAxis.setValueFormatter(new MyXFormatter(values));
        ArrayList<Entry> yVals1 = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            yVals1.add(new Entry(i, Integer.parseInt(numberList.get(i))));
        }
        LineDataSet set1 = new LineDataSet(yVals1, "数量");
        set1.setColor(Color.rgb(0xfe, 0xb2, 0x20));
        set1.setLineWidth(2f);
        set1.setDrawValues(true);
        dataSets.add(set1);
        LineData data = new LineData(dataSets);
        lineChart.setData(data);
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }

    /**
     * Turns an x-axis value into the name at that index (modulo the list size).
     */
    public class MyXFormatter implements IAxisValueFormatter {
        private List<String> mValues;

        public MyXFormatter(List<String> values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return mValues.get((int) Math.abs(value) % mValues.size());
        }
    }

    @OnClick({R.id.addYuan, R.id.search, R.id.startTime, R.id.endTime, R.id.toShare})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.addYuan:
                showDialogTop(R.layout.dialog_add_yuangong, new BaseFragment.onDialogClick() {

                    @Override
                    public void onClick() {
                        if (index > 6) {
                            showTip("最多可选择6个员工");
                        } else {
                            dialog.dismiss();
                            new GetDataTask().execute();
                        }
                    }
                }, null);
                break;
            case R.id.search:
                if (!StringUtil.stringNotNull(userId)) {
                    showTip("请先添加员工");
                } else {
                    new GetDataTask().execute();
                }
                break;
            case R.id.startTime:
                timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date) {
                        @SuppressLint("SimpleDateFormat")
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        setTextView(R.id.startTime, sdf.format(date));
                    }
                });
                timePicker.show();
                break;
            case R.id.endTime:
                timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date) {
                        @SuppressLint("SimpleDateFormat")
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        setTextView(R.id.endTime, sdf.format(date));
                    }
                });
                timePicker.show();
                break;
            case R.id.toShare:
                new Thread() {
                    public void run() {
                        file1 = new File(PathUtil.getSharePath(),
                                System.currentTimeMillis() + ".jpg");
                        try {
                            FileOutputStream outStream = new FileOutputStream(
                                    file1);
                            createViewBitmap(lineView).compress(Bitmap.CompressFormat.PNG,
                                    100, outStream);
                            outStream.flush();
                            outStream.close();
                            shareHandler.sendEmptyMessage(0);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
        }
    }

    /**
     * Draws the view at its current laid-out size into a new bitmap.
     */
    public Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Posts the query and returns "success" or the server's message.
     */
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] param) {
            String result = "获取数据失败";
            try {
                mapList.clear();
                Map<String, String> map = new HashMap<>();
                map.put("UserId", userId);
                map.put("beginTime", startTime.getText().toString());
                map.put("endTime", endTime.getText().toString());
                map.put("mark", getIntent().getStringExtra("mark"));
                String str = HttpUtil.doPost(LineChartActivity.this, "MyInfos/GetChart",
                        map);
                ActionResult actionResult = ToolUtil.parseResult(str);
                mapList = actionResult.getMapList();
                result = actionResult.isSuccess() ? "success" : actionResult
                        .getMessage();
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                numberList = new ArrayList<>();
                if (StringUtil.stringNotNull(mapList.get("count"))) {
                    numberList = Arrays.asList(mapList.get("count").split(","));
                    initChartData();
                }
            } else {
                showTip(result);
            }
        }
    }

    AddYuanGongAdapter addYuanGongAdapter;
    List<Map<String, String>> dataList = new ArrayList<>();

    /**
     * Shows the add-employee dialog: dataList in its grid through a new adapter that reports
     * choices to refreshPrice, with submit and cancel wired.
     */
    public void showDialogTop(int layout, final BaseFragment.onDialogClick submit,
                              final BaseFragment.onDialogClick cancle) {
        final View view = getLayoutInflater().inflate(layout, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        addYuanGongAdapter = new AddYuanGongAdapter(this, dataList);
        gridView.setAdapter(addYuanGongAdapter);
        addYuanGongAdapter.setRefreshPriceInterface(this);
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (submit != null)
                    submit.onClick();
            }
        });
        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (cancle != null)
                    cancle.onClick();
            }
        });
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 11) {
            builder = new AlertDialog.Builder(this, 3);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        try {
            View v = (View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent();
            v.setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {
        }
    }

    /**
     * Called by the adapter with a map from employee ID to 1 (chosen) or 0; rebuilds index,
     * userId and values in dataList order.
     */
    @Override
    public void refreshPrice(Map<String, Integer> pitchOnMap) {
        index = 0;
        userId = "";
        values.clear();
        for (int i = 0; i < dataList.size(); i++) {
            if (pitchOnMap.get(dataList.get(i).get("ID")) == 1) {
                index++;
                userId = userId + dataList.get(i).get("ID") + ",";
                values.add(dataList.get(i).get("RealName"));
            }
        }
        if (userId.length() > 0) {
            userId = userId.substring(0, userId.length() - 1);
        }
    }

    /**
     * Loads up to 1000 users as one page into dataList.
     */
    class YuanGongTask extends AsyncTask {

        @Override
        public String doInBackground(String[] param) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("page", "1");
                map.put("row", "1000");
                String str = HttpUtil.doPost(LineChartActivity.this, "SecondHandHouse/GetUserInfo", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(str);
                dataList = actionResult.getResultList();
            } catch (Exception e) {
            }
            return "";
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 2:
                ShareBoardConfig config = new ShareBoardConfig();
                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                config.setMenuItemBackgroundColor(ShareBoardConfig.BG_SHAPE_ROUNDED_SQUARE);
                config.setTitleVisibility(false);
                UMImage image = new UMImage(this, file1);//本地文件
                image.setThumb(image);
                new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(image).withText("合作卖房").open(config);
                break;
        }
    }
}
