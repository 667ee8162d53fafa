/*
 * Binds MineXinYongActivity's refresh view, recycler view and empty-state layout to the views with
 * those ids under a root view, and clears the fields again on unbind. The one-argument constructor
 * uses the activity window's decor view as that root. Unbind works once only: a second call finds
 * the target already null and throws.
 */
package com.velnono.zcsk.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;

public class MineXinYongActivity_ViewBinding implements Unbinder {
    private MineXinYongActivity target;

    @UiThread
    public MineXinYongActivity_ViewBinding(MineXinYongActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MineXinYongActivity_ViewBinding(MineXinYongActivity target, View source) {
        this.target = target;

        // These are required lookups. A missing view or one of the wrong type makes binding fail,
        // and the quoted text names the field in that error.
        target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MineXinYongActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshView = null;
        target.recyclerView = null;
        target.noDataView = null;
    }
}
