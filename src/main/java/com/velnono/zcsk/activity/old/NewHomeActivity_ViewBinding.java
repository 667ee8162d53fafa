/*
 * Wires NewHomeActivity's view fields and its onViewClicked handler to views found under a root
 * view. The constructor looks up each id, assigns the matching field, and keeps the five clickable
 * views in fields of its own so unbind can detach them later. All five click listeners forward to
 * target.onViewClicked. unbind nulls every field and every listener, and it may run only once.
 */
package com.velnono.zcsk.activity.old;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;

public class NewHomeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind reads null here as "already cleared".
   */
  private NewHomeActivity target;

  /**
   * Each of these holds one clickable view so unbind can remove its listener: view2131231547 is
   * toQuYu, view2131231527 toJiaGe, view2131231521 toHuXing, view2131231538 toMore and
   * view2131231503 toClear.
   */
  private View view2131231521;

  private View view2131231527;

  private View view2131231547;

  private View view2131231538;

  private View view2131231503;

  @UiThread
  public NewHomeActivity_ViewBinding(NewHomeActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewHomeActivity_ViewBinding(final NewHomeActivity target, View source) {
    this.target = target;

    // Reused as a temporary for each click view before it is copied into its own field.
    View view;
    // Each lookup is independent, so the order of these assignments does not matter, but every id
    // must exist in the layout.
    target.toggle = Utils.findRequiredViewAsType(source, R.id.toggle, "field 'toggle'", ToggleButton.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", RelativeLayout.class);
    target.shaiView = Utils.findRequiredViewAsType(source, R.id.shaiView, "field 'shaiView'", LinearLayout.class);
    target.moreImg = Utils.findRequiredViewAsType(source, R.id.moreImg, "field 'moreImg'", ImageView.class);
    target.huImg = Utils.findRequiredViewAsType(source, R.id.huImg, "field 'huImg'", ImageView.class);
    target.priceImg = Utils.findRequiredViewAsType(source, R.id.priceImg, "field 'priceImg'", ImageView.class);
    target.quImg = Utils.findRequiredViewAsType(source, R.id.quImg, "field 'quImg'", ImageView.class);
    target.xueQu = Utils.findRequiredViewAsType(source, R.id.xuequ, "field 'xueQu'", TextView.class);
    target.jiage = Utils.findRequiredViewAsType(source, R.id.jiage, "field 'jiage'", TextView.class);
    target.huxing = Utils.findRequiredViewAsType(source, R.id.huxing, "field 'huxing'", TextView.class);
    target.txtMore = Utils.findRequiredViewAsType(source, R.id.txtMore, "field 'txtMore'", TextView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.toQuYu, "method 'onViewClicked'");
    view2131231547 = view;
    // The debouncing listener keeps a rapid burst of taps from running onViewClicked repeatedly.
    // The switch in onViewClicked then picks the action from the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toJiaGe, "method 'onViewClicked'");
    view2131231527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toHuXing, "method 'onViewClicked'");
    view2131231521 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toMore, "method 'onViewClicked'");
    view2131231538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toClear, "method 'onViewClicked'");
    view2131231503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewHomeActivity target = this.target;
    // A second unbind call fails here instead of dereferencing views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is dropped first, and the local copy is used to clear the
    // activity's fields.
    this.target = null;

    target.toggle = null;
    target.titleView = null;
    target.shaiView = null;
    target.moreImg = null;
    target.huImg = null;
    target.priceImg = null;
    target.quImg = null;
    target.xueQu = null;
    target.jiage = null;
    target.huxing = null;
    target.txtMore = null;
    target.refreshView = null;
    target.recyclerView = null;
    target.noDataView = null;

    // Removing the listeners also drops the anonymous classes' references to target, so the views
    // no longer hold the activity.
    view2131231547.setOnClickListener(null);
    view2131231547 = null;
    view2131231527.setOnClickListener(null);
    view2131231527 = null;
    view2131231521.setOnClickListener(null);
    view2131231521 = null;
    view2131231538.setOnClickListener(null);
    view2131231538 = null;
    view2131231503.setOnClickListener(null);
    view2131231503 = null;
  }
}
