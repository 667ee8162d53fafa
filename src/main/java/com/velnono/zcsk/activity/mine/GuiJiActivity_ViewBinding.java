/*
 * Connects the three views GuiJiActivity uses to its fields by resource id, and clears those
 * fields again in unbind.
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

public class GuiJiActivity_ViewBinding implements Unbinder {
  private GuiJiActivity target;

  @UiThread
  public GuiJiActivity_ViewBinding(GuiJiActivity target) {
    // Uses the window's decor view as the root for the search, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuiJiActivity_ViewBinding(GuiJiActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type.
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuiJiActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.recyclerView = null;
    target.noDataView = null;
  }
}
