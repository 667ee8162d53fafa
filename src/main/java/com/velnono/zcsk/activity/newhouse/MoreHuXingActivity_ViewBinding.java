/*
 * ButterKnife binder for MoreHuXingActivity. It looks up the three annotated views by id under a
 * root view and writes them into the activity's fields; unbind sets them back to null.
 */
package com.velnono.zcsk.activity.newhouse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;

public class MoreHuXingActivity_ViewBinding implements Unbinder {
  private MoreHuXingActivity target;

  @UiThread
  public MoreHuXingActivity_ViewBinding(MoreHuXingActivity target) {
    // With no root given, lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreHuXingActivity_ViewBinding(MoreHuXingActivity target, View source) {
    this.target = target;

    // A missing view or wrong type makes the lookup fail, and the quoted field name is used in its
    // error.
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreHuXingActivity target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.recyclerView = null;
    target.noDataView = null;
  }
}
