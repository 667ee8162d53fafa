/*
 * The line form of BarChartActivity: the same employees, dates, query and share, with the counts
 * drawn as one line, one point per chosen employee in the order they are listed.
 */
package com.velnono.zcsk.activity.mine;

import android.graphics.Color;

import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.velnono.zcsk.R;

import java.util.ArrayList;

/**
 * 折线图
 */
public class LineChartActivity extends BarChartActivity {

    @BindView(R.id.lineChart)
    LineChart lineChart;

    @Override
    protected int setLayoutId() {
        return R.layout.line_chart;
    }

    @Override
    void initChart() {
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
        lineChart.getAxisRight().setEnabled(false);
    }

    /**
     * Rebuilds the chart from values and numberList: one line whose point i is at x = i with the
     * count of employee i. numberList must have at least as many items as values.
     */
    @Override
    void initChartData() {
        xAxis.setValueFormatter(new MyXFormatter(new ArrayList<>(values)));
        ArrayList<Entry> yVals1 = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            yVals1.add(new Entry(i, Integer.parseInt(numberList.get(i))));
        }
        LineDataSet set1 = new LineDataSet(yVals1, "数量");
        set1.setColor(Color.rgb(0xfe, 0xb2, 0x20));
        set1.setLineWidth(2f);
        set1.setDrawValues(true);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        lineChart.setData(new LineData(dataSets));
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }
}
