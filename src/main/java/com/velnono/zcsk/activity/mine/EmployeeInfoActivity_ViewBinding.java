/*
 * Binds EmployeeInfoActivity's six view fields by id and routes clicks on toDaKaRecord to
 * onViewClicked. unbind clears the fields and detaches that click listener.
 */
package com.velnono.zcsk.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;
import com.velnono.zcsk.view.CircleImageView;

public class EmployeeInfoActivity_ViewBinding implements Unbinder {
  private EmployeeInfoActivity target;

  /**
   * Kept so that unbind can still remove the click listener from this view after the activity's
   * field has been cleared.
   */
  private View toDaKaRecordView;

  @UiThread
  public EmployeeInfoActivity_ViewBinding(EmployeeInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmployeeInfoActivity_ViewBinding(final EmployeeInfoActivity target, View source) {
    this.target = target;

    View view;
    // Looked up once as a plain view and then cast, so the same view serves both as the field and
    // as the click source; a missing or wrongly typed view throws.
    view = Utils.findRequiredView(source, R.id.toDaKaRecord, "field 'toDaKaRecord' and method 'onViewClicked'");
    target.toDaKaRecord = Utils.castView(view, R.id.toDaKaRecord, "field 'toDaKaRecord'", LinearLayout.class);
    toDaKaRecordView = view;
    // DebouncingOnClickListener drops a click that follows too soon after another, so a double tap
    // opens DaKaRecordActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.imageHead = Utils.findRequiredViewAsType(source, R.id.imageHead, "field 'imageHead'", CircleImageView.class);
    target.emEwm = Utils.findRequiredViewAsType(source, R.id.emEwm, "field 'emEwm'", ImageView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmployeeInfoActivity target = this.target;
    // Calling unbind twice throws, because target is set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toDaKaRecord = null;
    target.imageHead = null;
    target.emEwm = null;
    target.refreshView = null;
    target.recyclerView = null;
    target.noDataView = null;

    // Removing the listener drops the anonymous listener's reference to the activity held by the
    // view.
    toDaKaRecordView.setOnClickListener(null);
    toDaKaRecordView = null;
  }
}
