/*
 * Records one stroke at a time. A touch down starts a new path and point list, each move extends
 * both, and lifting the finger ends the stroke and hands a copy of the points to the drawMarket.
 * onDraw paints the path with the paint set through setPaint and setEarser. While drawing is off,
 * touches pass through to the views below.
 */
package com.velnono.zcsk.activity.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer over the map that traces a finger while drawing is on; when the finger
 * lifts, the traced points go to the drawMarket.
 */
public class DrawView_old2 extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private List<Location> points = new ArrayList<>();
    private drawMarket market;
    private boolean drawable;

    public DrawView_old2(Context context) {
        super(context);
    }

    public DrawView_old2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The line's colour (a colour resource) and width. */
    public void setPaint(int colorRes, int width) {
        paint.setColor(getResources().getColor(colorRes));
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Draws see-through, so the map stays visible under the trace. */
    public void setEarser() {
        // Call this after setPaint, because setColor there replaces the alpha.
        paint.setAlpha(96);
    }

    public void setDrawMarket(drawMarket market) {
        this.market = market;
    }

    public void setDrawable(boolean drawable) {
        this.drawable = drawable;
    }

    public void clear() {
        path.reset();
        points.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawable) {
            // Returning false leaves the touch to the views underneath.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                points.clear();
                path.moveTo(x, y);
                points.add(new Location(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                points.add(new Location(x, y));
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                points.add(new Location(x, y));
                if (market != null) {
                    // A copy is passed, so the next touch down, which clears points, cannot change
                    // the list the drawMarket already has.
                    market.draw(new ArrayList<>(points));
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
