/*
 * Butter Knife binding for LouPanDongTaiActivity: the constructor finds refreshView, recyclerView
 * and noDataView by id in the source view and stores them in the activity's fields, and unbind
 * sets them back to null.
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

public class LouPanDongTaiActivity_ViewBinding implements Unbinder {
  private LouPanDongTaiActivity target;

  @UiThread
  public LouPanDongTaiActivity_ViewBinding(LouPanDongTaiActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LouPanDongTaiActivity_ViewBinding(LouPanDongTaiActivity target, View source) {
    this.target = target;

    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LouPanDongTaiActivity target = this.target;
    // Because target is cleared below, a second unbind call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.recyclerView = null;
    target.noDataView = null;
  }
}
