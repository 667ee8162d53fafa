package com.velnono.zcsk.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velnono.zcsk.common.BaseActivity;

/**
 * Shows a picture fitted in the view with a frame over the part that will be cut out: the largest
 * centred area of the cropWidth:cropHeight ratio when the ratio is fixed and both sizes are set,
 * otherwise the whole picture. rotateImage turns the kept picture itself, so the crop is taken
 * from the rotated picture.
 */
public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private int cropWidth;
    private int cropHeight;
    private boolean fixedAspectRatio;
    private BaseActivity baseActivity;
    private Paint framePaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
        invalidate();
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        invalidate();
    }

    /**
     * The activity hosting the crop screen.
     */
    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /**
     * Rotates the picture clockwise by degrees (negative turns it anticlockwise).
     */
    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * Returns a new bitmap holding the framed part of the picture; the caller may recycle it.
     */
    public Bitmap getCroppedImage() {
        Rect crop = getCropRect();
        Bitmap cropped = Bitmap.createBitmap(crop.width(), crop.height(), Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(bitmap, crop, new Rect(0, 0, crop.width(), crop.height()), null);
        return cropped;
    }

    private Rect getCropRect() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (!fixedAspectRatio || cropWidth <= 0 || cropHeight <= 0) {
            return new Rect(0, 0, width, height);
        }
        int w = width;
        int h = (int) ((long) width * cropHeight / cropWidth);
        if (h > height) {
            h = height;
            w = (int) ((long) height * cropWidth / cropHeight);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF frame = new RectF(getCropRect());
            getImageMatrix().mapRect(frame);
            frame.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(frame, framePaint);
        }
    }
}
