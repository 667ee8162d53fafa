/* Stand-in for MPAndroidChart's ILineDataSet: a set of points drawn as one line in one colour. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    /**
     * The colour the set's line is drawn in.
     */
    int getColor();

    /**
     * The line's width in dp.
     */
    float getLineWidth();
}
