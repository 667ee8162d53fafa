/* Stand-in for MPAndroidChart's IBarDataSet: a set of bar entries drawn in one colour. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /**
     * The colour the set's bars are drawn in.
     */
    int getColor();
}
