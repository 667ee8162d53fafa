/*
 * A chart menu: its two click handlers open the bar chart or line chart screen and pass the
 * clicked view's tag as the "mark" extra, which the chart screen sends with its query.
 */
package com.velnono.zcsk.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;

/**
 * 图表模块
 */

public class ChartActivity extends BaseActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.chart;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void toBarChart(View view){
        Intent intent = new Intent(this,BarChartActivity.class);
        // Concatenating with "" turns a missing tag into the text "null" rather than a null extra.
        intent.putExtra("mark",""+view.getTag());
        startActivity(intent);
    }
    public void toLineChart(View view){
        Intent intent = new Intent(this,LineChartActivity.class);
        intent.putExtra("mark",""+view.getTag());
        startActivity(intent);
    }
}
