/*
 * Shows a bar chart of per-employee counts for a date range and can share a picture of it. On
 * create, YuanGongTask loads the employee list into dataList and the chart axes are set up. The
 * add dialog shows dataList in a grid, and its adapter calls refreshPrice with the selection. That
 * call rebuilds userId (comma-joined IDs), values (names used as labels) and index (how many are
 * chosen). Submitting the dialog or pressing search runs GetDataTask, which posts userId, both
 * date texts and the intent's "mark" extra, splits the returned "count" into numberList, then
 * calls initChartData to pair numberList.get(i) with values.get(i). Sharing writes lineView to a
 * file on a worker thread, then shareHandler asks for permissions and permissionSuccess opens the
 * share board for that file.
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

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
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

public class BarChartActivity extends BaseActivity implements AddYuanGongAdapter.RefreshPriceInterface {

    @Nullable
    @BindView(R.id.barChart)
    BarChart barChart;

    /**
     * Names of the chosen employees in dataList order, refilled in place by refreshPrice. They
     * serve as dataset labels and x-axis labels, and the list's size sets the number of bars and
     * the x-axis maximum.
     */
    List<String> values = new ArrayList<>();
    /**
     * Fields of the last chart response, replaced in GetDataTask; its "count" entry holds the bar
     * heights as a comma-separated string.
     */
    private Map<String, String> mapList = new HashMap<>();
    XAxis xAxis;                //X轴
    YAxis yAxis;                //Y轴
    /**
     * One single-entry dataset per bar, cleared at the start of each initChartData so bars from an
     * earlier query do not remain.
     */
    ArrayList<IBarDataSet> dataSets = new ArrayList<>();
    /**
     * The add-employee dialog from showDialogTop, kept so its submit and cancel buttons can close
     * it.
     */
    Dialog dialog;
    /**
     * Number of employees marked chosen in the last refreshPrice call.
     */
    int index = 0;
    /**
     * Chosen IDs joined by commas with no trailing comma, e.g. "3,8". It stays empty until
     * something is chosen, which the search button checks before querying.
     */
    String userId = "";
    @BindView(R.id.startTime)
    TextView startTime;
    @BindView(R.id.endTime)
    TextView endTime;
    private TimePickerView timePicker;
    /**
     * Written by the share thread and read by permissionSuccess, so the image must be saved before
     * the share board opens.
     */
    private File file1;
    @BindView(R.id.lineView)
    LinearLayout lineView;
    /**
     * Bar heights as strings, parallel to values: index i of both lists describes the same bar,
     * and each item must parse as an int.
     */
    List<String> numberList;
    /**
     * Created on the main thread, so a message from the share thread is handled on the UI thread.
     * Any message triggers a permission request with code 2, which permissionSuccess answers by
     * opening the share board.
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
        return R.layout.bar_chart;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts loading the employee list so dataList is filled before the add dialog is opened;
        // the task only stores the result and updates no view.
        new YuanGongTask().execute();
        long s = System.currentTimeMillis();
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(s);
        setTextView(R.id.startTime, format.format(date));
        setTextView(R.id.endTime, format.format(date));
        initChart();
    }

    /** Sets up the chart's look and axes. */
    void initChart() {
        barChart.getDescription().setEnabled(false);
        //是否可以缩放
        barChart.setPinchZoom(false);
        //能否绘制阴影
        barChart.setDrawBarShadow(false);
        //是否在网格后面绘制背景。
        barChart.setDrawGridBackground(false);
        //是否绘制边框。如果为真，边框将被绘制。
        barChart.setDrawBorders(false);
        // The x-axis steps by 1 with labels at the bottom; initChartData later installs the name
        // formatter and the range.
        xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false); //不绘制网格线
        //轴定义的步长间隔。当“granularityenabled”设置为' true’时，使用这个方法。
        xAxis.setGranularity(1f);
        //X轴上显示的标签数。
        xAxis.setLabelCount(6);
        //绘制沿轴放置的线的宽度
        xAxis.setAxisLineWidth(1);
        // The left axis starts at 0 so all bars share a common base; the right axis is hidden.
        yAxis = barChart.getAxisLeft();
        //标记位置(放置在内部，外部)。
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setDrawGridLines(true);
        yAxis.setDrawLabels(true);
        yAxis.setAxisMinimum(0f);
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Rebuilds the chart from values and numberList, so numberList must have at least as many
     * items as values. Each index from 0 to 5 becomes its own dataset holding one bar, named after
     * the employee and coloured by position; indices past 5 get no bar. Counts go through
     * Integer.parseInt, so a non-numeric item throws here.
     */
    void initChartData() {
        dataSets.clear();
        ArrayList<BarEntry> yVals1 = null;
        BarDataSet set1 = null;
        // The formatter keeps a copy of the names drawn now, so a later change of the selection
        // does not relabel these bars.
        MyXFormatter myXFormatter = new MyXFormatter(new ArrayList<>(values));
        xAxis.setValueFormatter(myXFormatter);
        for (int i = 0; i < values.size(); i++) {//此处还可以绘制多条，
            if (i == 0) {
                yVals1 = new ArrayList<>();
                // This x of i + 1 is not the drawn position, because groupBars below reassigns
                // each entry's x when it lays the datasets side by side.
                yVals1.add(new BarEntry((i + 1), Integer.parseInt(numberList.get(i))));
                set1 = new BarDataSet(yVals1, values.get(i));
                set1.setColors(new int[]{Color.rgb(0xfe, 0xb2, 0x20)});
                set1.setDrawValues(true);
                set1.setFormLineWidth(1f);
                dataSets.add(set1);
            } else if (i == 1) {
                yVals1 = new ArrayList<>();
                yVals1.add(new BarEntry((i + 1), Integer.parseInt(numberList.get(i))));
                set1 = new BarDataSet(yVals1, values.get(i));
                set1.setColors(new int[]{Color.rgb(0x42, 0xca, 0x98)});
                set1.setDrawValues(true);
                set1.setFormLineWidth(1f);
                dataSets.add(set1);
            } else if (i == 2) {
                yVals1 = new ArrayList<>();
                yVals1.add(new BarEntry((i + 1), Integer.parseInt(numberList.get(i))));
                set1 = new BarDataSet(yVals1, values.get(i));
                set1.setColors(new int[]{Color.rgb(0xff, 0x6d, 0x54)});
                set1.setDrawValues(true);
                set1.setFormLineWidth(1f);
                dataSets.add(set1);
            } else if (i == 3) {
                yVals1 = new ArrayList<>();
                yVals1.add(new BarEntry((i + 1), Integer.parseInt(numberList.get(i))));
                set1 = new BarDataSet(yVals1, values.get(i));
                set1.setColors(new int[]{Color.rgb(0x22, 0xc0, 0xed)});
                set1.setDrawValues(true);
                set1.setFormLineWidth(1f);
                dataSets.add(set1);
            } else if (i == 4) {
                yVals1 = new ArrayList<>();
                yVals1.add(new BarEntry((i + 1), Integer.parseInt(numberList.get(i))));
                set1 = new BarDataSet(yVals1, values.get(i));
                set1.setColors(new int[]{Color.rgb(0xff, 0x6d, 0x54)});
                set1.setDrawValues(true);
                set1.setFormLineWidth(1f);
                dataSets.add(set1);
            } else if (i == 5) {
                yVals1 = new ArrayList<>();
                yVals1.add(new BarEntry((i + 1), Integer.parseInt(numberList.get(i))));
                set1 = new BarDataSet(yVals1, values.get(i));
                set1.setColors(new int[]{Color.rgb(0xfe, 0xb2, 0x20)});
                set1.setDrawValues(true);
                set1.setFormLineWidth(1f);
                dataSets.add(set1);
            }
        }
        BarData data;
        float groupSpace = 0.3f;
        float barSpace = 0f;//柱子之间的宽度
        // groupCount is fixed at 1, so barWidth = (1 - 0.3) / 1 = 0.7 whatever the number of
        // datasets.
        int groupCount = 1;  //比如你画3个bardataSet。 那么你groupCount就要等于3
        float barWidth = (1f - groupSpace) / groupCount;
        data = new BarData(dataSets);
        data.setBarWidth(barWidth);
        // groupBars takes (fromX, groupSpace, barSpace), so each one-bar dataset gets a slot of
        // 0.7 + 0.3 = 1 and bar i is centred at i + 0.5, under the centred label of name i.
        data.groupBars(0, barSpace, groupSpace);
        barChart.setData(data);
        // notifyDataSetChanged makes the chart recompute its ranges from the new data before
        // invalidate redraws it.
        barChart.notifyDataSetChanged();
        barChart.invalidate();
        //设置最小轴
        xAxis.setAxisMinimum(0f);
        //设置最大轴
        xAxis.setAxisMaximum(values.size());
        //设置中间轴标签，居中
        xAxis.setCenterAxisLabels(true);
    }

    /**
     * Turns an x-axis value into a name: the absolute value is cut to an int and taken modulo the
     * list size, so every index is in range. For example, 4.5 with three names gives index 4 % 3 =
     * 1. An empty list makes the modulo divide by zero.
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
                // The dialog's submit callback checks the selection, closes the dialog and queries
                // chart data; cancel is passed as null, so cancelling only closes it.
                showDialogTop(R.layout.dialog_add_yuangong, new BaseFragment.onDialogClick() {

                    @Override
                    public void onClick() {
                        // index is the selection count from the latest refreshPrice; a large
                        // selection shows a tip and leaves the dialog open.
                        if (index > 6) {
                            showTip("最多可选择6个员工");
                        } else {
                            if (dialog != null && dialog.isShowing()) {
                            }
                            dialog.dismiss();
                            new GetDataTask().execute();
                        }
                    }
                }, null);
                break;
            case R.id.search:
                // userId is empty until at least one employee has been chosen in the dialog.
                if (!StringUtil.stringNotNull(userId)) {
                    showTip("请先添加员工");
                } else {
                    new GetDataTask().execute();
                }
                break;
            case R.id.startTime:
                // Each picker writes its formatted date back into its TextView, and GetDataTask
                // reads those texts as the range, so the text shown is the value sent.
                timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date) {
                        @SuppressLint("SimpleDateFormat")
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String time = sdf.format(date);

                        setTextView(R.id.startTime, time);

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
                        String time = sdf.format(date);
                        setTextView(R.id.endTime, time);
                    }
                });
                timePicker.show();
                break;
            case R.id.toShare:
                // Rendering and the file write run off the main thread; shareHandler brings
                // control back to it before permissions are requested.
                new Thread() {
                    public void run() {
                        // The file is named by the current time in milliseconds, under the share
                        // path.
                        file1 = new File(PathUtil.getSharePath(),
                                System.currentTimeMillis() + ".png");
                        try {
                            FileOutputStream outStream = new FileOutputStream(
                                    file1);
                            createViewBitmap(lineView).compress(Bitmap.CompressFormat.PNG,
                                    100, outStream);
                            outStream.flush();
                            outStream.close();
                            // Sent only after the stream is closed, so the file is complete before
                            // sharing; on an IO error nothing is shared.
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
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap. A view not yet laid
     * out has zero width or height, and createBitmap rejects zero sizes.
     */
    public Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Posts the query and returns "success" or the server's message; onPostExecute then either
     * draws the chart or shows that text.
     */
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] param) {
            // Returned when the request or parsing throws, since the exception is caught and
            // dropped.
            String result = "获取数据失败";
            try {
                mapList.clear();
                Map<String, String> map = new HashMap<>();
                map.put("UserId", userId);
                map.put("beginTime", startTime.getText().toString());
                map.put("endTime", endTime.getText().toString());
                // "mark" comes from the tag of the view that opened this screen in ChartActivity.
                map.put("mark", getIntent().getStringExtra("mark"));
                String str = HttpUtil.doPost(BarChartActivity.this, "MyInfos/GetChart",
                        map);
                ActionResult actionResult = ToolUtil.parseResult(str);
                // mapList is replaced even when the result is not a success.
                mapList = actionResult.getMapList();
                result = actionResult.isSuccess() ? "success" : actionResult
                        .getMessage();
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // On success with an empty or missing "count", numberList stays empty and the chart
            // keeps its previous data.
            if (result.equals("success")) {
                numberList = new ArrayList<>();
                if (StringUtil.stringNotNull(mapList.get("count"))) {
                    // Arrays.asList gives a fixed-size list; e.g. "5,2,9" yields three bar
                    // heights.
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
     * Inflates the dialog, shows dataList in its grid through a new adapter that reports
     * selections to refreshPrice, wires submit and cancel, then shows the dialog and keeps it in
     * the dialog field.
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
        // On API 11 and above, the builder constructor that takes a theme argument is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        // Stored so the button listeners can close it.
        dialog = builder.show();
        // Touches outside do not close it; only the buttons do.
        dialog.setCanceledOnTouchOutside(false);
        try {
            // Walks two parents up from contentDialog to clear the frame's background; if the
            // lookup fails, the exception is ignored and the default background stays.
            View v = (View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent();
            v.setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {
        }
    }

    /**
     * Called by the adapter with a map from employee ID to a mark, where 1 means chosen. It
     * rebuilds index, userId and values in dataList order. For example, IDs 3 and 8 chosen give
     * "3,8," and then "3,8". Every ID in dataList needs an entry, because the Integer is unboxed
     * for the comparison.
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
     * Loads up to 1000 users as one page into dataList; if it throws, dataList keeps its previous
     * contents.
     */
    class YuanGongTask extends AsyncTask {

        @Override
        public String doInBackground(String[] param) {
            try {
                Map<String, String> map = new HashMap<>();
                map.put("page", "1");
                map.put("row", "1000");
                String str = HttpUtil.doPost(BarChartActivity.this, "SecondHandHouse/GetUserInfo", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(str);
                // Replaces the list reference; showDialogTop builds its adapter from whichever
                // list is current when the dialog opens.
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
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_ROUNDED_SQUARE);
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
