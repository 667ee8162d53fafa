/* Stand-in for MPAndroidChart's AxisBase: the axis settings the callers make (grid lines, labels,
 * granularity, line width, value formatter, range, centred labels); they keep their values. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected boolean mDrawGridLines = true;
    protected boolean mDrawLabels = true;
    protected float mGranularity;
    protected int mLabelCount;
    protected float mAxisLineWidth;
    protected IAxisValueFormatter mAxisValueFormatter;
    protected float mAxisMinimum;
    protected float mAxisMaximum;
    protected boolean mCenterAxisLabels;

    public void setDrawGridLines(boolean enabled) {
        this.mDrawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        this.mDrawLabels = enabled;
    }

    public void setGranularity(float granularity) {
        this.mGranularity = granularity;
    }

    /**
     * Stored as given; MPAndroidChart's AxisBase clamps the count to 2 through 25, so 30 would
     * become 25 there.
     */
    public void setLabelCount(int count) {
        this.mLabelCount = count;
    }

    public void setAxisLineWidth(float width) {
        this.mAxisLineWidth = width;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.mAxisValueFormatter = formatter;
    }

    public void setAxisMinimum(float min) {
        this.mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        this.mAxisMaximum = max;
    }

    public void setCenterAxisLabels(boolean enabled) {
        this.mCenterAxisLabels = enabled;
    }
}
