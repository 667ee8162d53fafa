/*
 * Binds the three views a FangYuanZhouActivity needs, the XRefreshView, the RecyclerView and the
 * empty-state layout, into its fields, and unbind clears them. No listeners are set here, so
 * unbind has nothing to detach.
 */
package com.velnono.zcsk.activity.old;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;

public class FangYuanZhouActivity_ViewBinding implements Unbinder {
  private FangYuanZhouActivity target;

  @UiThread
  public FangYuanZhouActivity_ViewBinding(FangYuanZhouActivity target) {
    // Looks the views up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FangYuanZhouActivity_ViewBinding(FangYuanZhouActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type.
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FangYuanZhouActivity target = this.target;
    // A second unbind throws because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.recyclerView = null;
    target.noDataView = null;
  }
}
