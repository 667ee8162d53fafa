/* Stand-in for MPAndroidChart's YAxis: an AxisBase that also keeps where its labels go. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private YAxisLabelPosition mPosition;

    public void setPosition(YAxisLabelPosition position) {
        this.mPosition = position;
    }
}
