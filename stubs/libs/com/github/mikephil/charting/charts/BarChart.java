/* Stand-in for MPAndroidChart's BarChart: a plain View that keeps the BarData, description, axes
 * and settings it is given, and draws each entry as a plain rectangle in its data set's colour,
 * scaled to the data's x and y range (from 0). Axes, labels and touch are not drawn or handled. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase {

    private final Paint mPaint = new Paint();
    private boolean mDrawBarShadow;
    private BarData mData;
    /**
     * Range the bars span, computed by notifyDataSetChanged; no bars when mHasEntries is false.
     */
    private boolean mHasEntries;
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        this.mDrawBarShadow = enabled;
    }

    public void setData(BarData data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public BarData getData() {
        return mData;
    }

    /**
     * Recomputes the range the bars span from the current data.
     */
    public void notifyDataSetChanged() {
        mHasEntries = false;
        if (mData == null) {
            return;
        }
        float half = mData.getBarWidth() / 2f;
        mYMin = 0f;
        mYMax = 0f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                if (!mHasEntries) {
                    mXMin = entry.getX() - half;
                    mXMax = entry.getX() + half;
                    mHasEntries = true;
                }
                mXMin = Math.min(mXMin, entry.getX() - half);
                mXMax = Math.max(mXMax, entry.getX() + half);
                mYMin = Math.min(mYMin, entry.getY());
                mYMax = Math.max(mYMax, entry.getY());
            }
        }
        if (mYMax == mYMin) {
            mYMax = mYMin + 1f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mHasEntries) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float scaleX = (getWidth() - getPaddingRight() - left) / (mXMax - mXMin);
        float scaleY = (bottom - top) / (mYMax - mYMin);
        float half = mData.getBarWidth() / 2f;
        for (IBarDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                canvas.drawRect(left + (entry.getX() - half - mXMin) * scaleX,
                        bottom - (Math.max(entry.getY(), 0f) - mYMin) * scaleY,
                        left + (entry.getX() + half - mXMin) * scaleX,
                        bottom - (Math.min(entry.getY(), 0f) - mYMin) * scaleY,
                        mPaint);
            }
        }
    }
}
