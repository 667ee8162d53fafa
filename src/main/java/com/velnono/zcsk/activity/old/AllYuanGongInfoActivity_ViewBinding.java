/*
 * Binds the three views of the AllYuanGongInfoActivity layout into that activity's fields and
 * clears them again on unbind, so the activity cannot reach those views after teardown. The
 * constructor does the lookups, and unbind may run only once per binding.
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

public class AllYuanGongInfoActivity_ViewBinding implements Unbinder {
  private AllYuanGongInfoActivity target;

  @UiThread
  public AllYuanGongInfoActivity_ViewBinding(AllYuanGongInfoActivity target) {
    // Looks the views up under the window's decor view, so the activity's content must already be
    // set when this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllYuanGongInfoActivity_ViewBinding(AllYuanGongInfoActivity target, View source) {
    this.target = target;

    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllYuanGongInfoActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.recyclerView = null;
    target.noDataView = null;
  }
}
