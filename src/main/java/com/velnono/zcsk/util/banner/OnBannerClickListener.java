package com.velnono.zcsk.util.banner;

/**
 * Deprecated; declares the same OnBannerClick(int) callback as OnBannerListener.
 */
@Deprecated
public interface OnBannerClickListener {
    /**
     * Use {@link OnBannerListener} instead.
     */
    void OnBannerClick(int position);
}
