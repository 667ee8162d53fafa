/*
 * Fills DianZiActivity's refreshView, recyclerView and noDataView fields from the views with
 * matching ids, and nulls them on unbind. The single-argument form searches the activity window's
 * decor view, so the layout must already be set when it runs.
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

public class DianZiActivity_ViewBinding implements Unbinder {
  private DianZiActivity target;

  @UiThread
  public DianZiActivity_ViewBinding(DianZiActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DianZiActivity_ViewBinding(DianZiActivity target, View source) {
    this.target = target;

    // A missing id or wrong view type fails here, so after construction none of the three fields
    // is null.
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DianZiActivity target = this.target;
    // target is nulled on the first unbind, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's references to its views.
    target.refreshView = null;
    target.recyclerView = null;
    target.noDataView = null;
  }
}
