/* Stand-in for MPAndroidChart's LineDataSet: keeps its points in order, label, colour and line
 * width (in dp); the value setting keeps its value. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> mEntries;
    private final String mLabel;
    private int mColor = Color.GRAY;
    private float mLineWidth = 1f;
    private boolean mDrawValues = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.mEntries = new ArrayList<>(entries);
        this.mLabel = label;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    /**
     * Kept in dp without limits; MPAndroidChart caps the width and converts it to pixels, so
     * LineChart here multiplies by density.
     */
    public void setLineWidth(float width) {
        this.mLineWidth = width;
    }

    public void setDrawValues(boolean enabled) {
        this.mDrawValues = enabled;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }
}
