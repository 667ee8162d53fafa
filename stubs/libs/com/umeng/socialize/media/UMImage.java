/* Stand-in for the Umeng share SDK's UMImage: an image to share (a resource id, a file or a URL) and its thumbnail. */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    private final Object source;
    private UMImage thumb;

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, File file) {
        this.source = file;
    }

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
