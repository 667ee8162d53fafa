/*
 * Callback with no arguments, for a click on the locate entry.
 */
package com.velnono.zcsk.util.citylist;

public interface OnLocateClickListener {
    void onLocateClick();
}
