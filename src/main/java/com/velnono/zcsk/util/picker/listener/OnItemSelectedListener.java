package com.velnono.zcsk.util.picker.listener;

/**
 * Wheel item selection listener
 */
public interface OnItemSelectedListener {
    /**
     * Gets only the selected index, not the item itself.
     */
    void onItemSelected(int index);
}
