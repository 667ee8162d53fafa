/*
 * Connects DaiKuanTuiJianActivity's refreshView, recyclerView and noDataView fields to the views
 * with those ids, and clears them again on unbind. The single-argument constructor uses the
 * activity window's decor view as the root to search, so it must run after the layout is set.
 */
package com.velnono.zcsk.activity.credit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;

public class DaiKuanTuiJianActivity_ViewBinding implements Unbinder {
  private DaiKuanTuiJianActivity target;

  @UiThread
  public DaiKuanTuiJianActivity_ViewBinding(DaiKuanTuiJianActivity target) {
    // Passes the whole window's view tree as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DaiKuanTuiJianActivity_ViewBinding(DaiKuanTuiJianActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has a different type, so all three fields
    // are non-null once the constructor returns.
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DaiKuanTuiJianActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target is nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.refreshView = null;
    target.recyclerView = null;
    target.noDataView = null;
  }
}
