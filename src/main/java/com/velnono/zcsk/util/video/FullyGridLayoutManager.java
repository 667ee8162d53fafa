package com.velnono.zcsk.util.video;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that grows to hold all its rows inside a scrolling page, so it never scrolls by itself.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
