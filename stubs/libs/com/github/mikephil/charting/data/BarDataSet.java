/* Stand-in for MPAndroidChart's BarDataSet: keeps its entries, label and colours (the first colour
 * is the one its bars are drawn in); the value and form settings keep their values. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> mEntries;
    private final String mLabel;
    private int[] mColors = {Color.GRAY};
    private boolean mDrawValues = true;
    private float mFormLineWidth;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.mEntries = new ArrayList<>(entries);
        this.mLabel = label;
    }

    public void setColors(int... colors) {
        this.mColors = colors;
    }

    public void setDrawValues(boolean enabled) {
        this.mDrawValues = enabled;
    }

    public void setFormLineWidth(float width) {
        this.mFormLineWidth = width;
    }

    @Override
    public int getEntryCount() {
        return mEntries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    @Override
    public int getColor() {
        return mColors[0];
    }
}
