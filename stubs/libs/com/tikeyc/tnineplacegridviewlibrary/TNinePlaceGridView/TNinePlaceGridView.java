/*
 * Stand-in for TNinePlaceGridView: a grid of up to nine images, three to a row in square cells,
 * each loaded with Glide from the names (URLs) it is given.
 */
package com.tikeyc.tnineplacegridviewlibrary.TNinePlaceGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * setImageNames keeps at most nine image views; onMeasure makes each a square cell, (width minus
 * padding minus two 4dp gaps) / 3, with rows rounded up (four images give two rows), and onLayout
 * places them left to right.
 */
public class TNinePlaceGridView extends ViewGroup {

    private static final int MAX_IMAGES = 9;
    private static final int COLUMNS = 3;

    private final int gap;

    public TNinePlaceGridView(Context context) {
        this(context, null);
    }

    public TNinePlaceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = Math.round(4 * getResources().getDisplayMetrics().density);
    }

    public void setImageNames(ArrayList<Object> imageNames) {
        removeAllViews();
        for (int i = 0; i < imageNames.size() && i < MAX_IMAGES; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image);
            Glide.with(getContext()).load(imageNames.get(i)).into(image);
        }
    }

    private int cellSize(int width) {
        return (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(getWidth());
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
