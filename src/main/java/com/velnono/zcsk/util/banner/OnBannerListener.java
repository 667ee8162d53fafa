/*
 * Callback that receives the position of a clicked banner item.
 */
package com.velnono.zcsk.util.banner;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
