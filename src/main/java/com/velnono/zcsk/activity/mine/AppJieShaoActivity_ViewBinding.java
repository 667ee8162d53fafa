/*
 * Binds AppJieShaoActivity's refreshView, recyclerView and noDataView to views found under the
 * given root, throwing if any is missing or has the wrong type. unbind clears those fields again.
 * With no root given, the activity window's decor view is searched.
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

public class AppJieShaoActivity_ViewBinding implements Unbinder {
  private AppJieShaoActivity target;

  @UiThread
  public AppJieShaoActivity_ViewBinding(AppJieShaoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppJieShaoActivity_ViewBinding(AppJieShaoActivity target, View source) {
    this.target = target;

    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppJieShaoActivity target = this.target;
    // A second unbind throws, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.recyclerView = null;
    target.noDataView = null;
  }
}
