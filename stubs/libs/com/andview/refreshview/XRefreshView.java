/*
 * Stand-in for XRefreshView (com.andview.refreshview): a vertical container around its content.
 * pullDown() and pullUp() perform the pull-down and pull-up gestures: they call the listener's
 * onRefresh / onLoadMore, and stopRefresh() / stopLoadMore() end them. With auto load-more on,
 * the content reaching its end after a scroll counts as a pull-up.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    private XRefreshViewListener listener;
    private boolean autoLoadMore;
    private boolean moveForHorizontal;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean contentAtEnd;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    /**
     * The pull-down gesture: starts a refresh. Returns false, doing nothing, while the previous
     * refresh has not been stopped.
     */
    public boolean pullDown() {
        if (refreshing) {
            return false;
        }
        refreshing = true;
        listener.onRefresh();
        listener.onRefresh(true);
        return true;
    }

    /**
     * The pull-up gesture: starts a load-more. Returns false, doing nothing, while a refresh or
     * the previous load-more has not been stopped.
     */
    public boolean pullUp() {
        if (refreshing || loadingMore) {
            return false;
        }
        loadingMore = true;
        listener.onLoadMore(false);
        return true;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    /**
     * Watches the content (the first child) scrolling: reaching its end (scrolled away from the
     * top and unable to scroll further down) starts a load-more, once until it can scroll again.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View content, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                boolean atEnd = content.canScrollVertically(-1) && !content.canScrollVertically(1);
                if (autoLoadMore && atEnd && !contentAtEnd) {
                    pullUp();
                }
                contentAtEnd = atEnd;
            }
        });
    }

    public interface XRefreshViewListener {

        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }
}
