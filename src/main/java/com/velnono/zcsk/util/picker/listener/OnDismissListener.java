/*
 * Dismiss callback whose argument is passed as a plain Object.
 */
package com.velnono.zcsk.util.picker.listener;

public interface OnDismissListener {

    void onDismiss(Object o);

}
