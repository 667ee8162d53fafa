/* Stand-in for the Baidu map SDK's BitmapDescriptor: an icon, kept as the view or drawable resource it came from. */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

    final View view;
    final int resourceId;

    BitmapDescriptor(View view, int resourceId) {
        this.view = view;
        this.resourceId = resourceId;
    }
}
