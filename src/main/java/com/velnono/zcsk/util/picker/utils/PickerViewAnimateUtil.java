package com.velnono.zcsk.util.picker.utils;

import android.view.Gravity;

import com.velnono.zcsk.R;

/**
 * Animation Util Class For PickerView
 */
public class PickerViewAnimateUtil {
    private static final int INVALID = -1;
    /**
     * Get anim resId when animating the dialog enter or exit
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            // Only BOTTOM has animations; any other gravity yields -1, not a resource id.
            default:
                return INVALID;
        }
    }
}
