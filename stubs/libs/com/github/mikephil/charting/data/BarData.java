/* Stand-in for MPAndroidChart's BarData: the data sets a BarChart draws, the bar width in x units,
 * and groupBars, which lays the sets' bars side by side. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    private final List<IBarDataSet> mDataSets;
    private float mBarWidth = 0.8f;

    public BarData(List<IBarDataSet> dataSets) {
        this.mDataSets = new ArrayList<>(dataSets);
    }

    public List<IBarDataSet> getDataSets() {
        return mDataSets;
    }

    public void setBarWidth(float barWidth) {
        this.mBarWidth = barWidth;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    /**
     * Moves the bars into groups from fromX: group i holds entry i of every set, one slot per set
     * in set order. Each slot is barWidth plus barSpace wide (the bar centred in it), and each
     * group adds groupSpace, half before and half after its slots. Any number of sets, including
     * none or one, is laid out.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (IBarDataSet set : mDataSets) {
            groups = Math.max(groups, set.getEntryCount());
        }
        float x = fromX;
        for (int i = 0; i < groups; i++) {
            x += groupSpace / 2f;
            for (IBarDataSet set : mDataSets) {
                if (i < set.getEntryCount()) {
                    set.getEntryForIndex(i).setX(x + (barSpace + mBarWidth) / 2f);
                }
                x += barSpace + mBarWidth;
            }
            x += groupSpace / 2f;
        }
    }
}
