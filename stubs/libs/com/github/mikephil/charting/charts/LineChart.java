/* Stand-in for MPAndroidChart's LineChart: a plain View that keeps the LineData, description, axes
 * and settings it is given, and draws each data set as plain straight lines through its points in
 * order, with a dot on each point, in the set's colour, scaled to the data's x range and y range
 * (from 0). Axes, labels and touch are not drawn or handled. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    /**
     * Range the points span, computed by notifyDataSetChanged; nothing is drawn when mHasEntries
     * is false.
     */
    private boolean mHasEntries;
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return mData;
    }

    /**
     * Recomputes the range the points span from the current data.
     */
    public void notifyDataSetChanged() {
        mHasEntries = false;
        if (mData == null) {
            return;
        }
        mYMin = 0f;
        mYMax = 0f;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                if (!mHasEntries) {
                    mXMin = entry.getX();
                    mXMax = entry.getX();
                    mHasEntries = true;
                }
                mXMin = Math.min(mXMin, entry.getX());
                mXMax = Math.max(mXMax, entry.getX());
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
        float density = getResources().getDisplayMetrics().density;
        // Half a slot of room on each side, so the first and last points are not on the edges.
        float xMin = mXMin - 0.5f;
        float xMax = mXMax + 0.5f;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float scaleX = (getWidth() - getPaddingRight() - left) / (xMax - xMin);
        float scaleY = (bottom - top) / (mYMax - mYMin);
        for (ILineDataSet set : mData.getDataSets()) {
            float width = set.getLineWidth() * density;
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(width);
            float lastX = 0f;
            float lastY = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = left + (entry.getX() - xMin) * scaleX;
                float y = bottom - (entry.getY() - mYMin) * scaleY;
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, mPaint);
                }
                canvas.drawCircle(x, y, width * 2f, mPaint);
                lastX = x;
                lastY = y;
            }
        }
    }
}
