/*
 * Contract for a pluggable image loader: createImageView builds a view and displayImage fills it
 * from an untyped path.
 */
package com.velnono.zcsk.util.banner;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View>  extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
