/*
 * Stand-in for the Baidu map SDK's MapView: a plain FrameLayout that draws no map and holds the
 * BaiduMap whose status, overlays and listeners the callers work with.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Drops the status changes still waiting to be applied, so no listener is called afterwards. */
    public void onDestroy() {
        map.handler.removeCallbacksAndMessages(null);
    }
}
