/* Stand-in for NiceVideoPlayer's TxVideoPlayerController: a plain FrameLayout showing the cover
 * ImageView (imageView(), which callers fill) and a full-screen button (mFullScreen, whose click
 * the callers handle). No playback controls. */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TxVideoPlayerController extends FrameLayout {

    public ImageView mFullScreen;
    private ImageView mImage;

    public TxVideoPlayerController(Context context) {
        super(context);
        init(context);
    }

    public TxVideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullScreen = new ImageView(context);
        mFullScreen.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(mFullScreen, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    /**
     * The cover image view.
     */
    public ImageView imageView() {
        return mImage;
    }
}
