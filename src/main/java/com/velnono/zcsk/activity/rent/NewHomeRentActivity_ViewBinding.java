/*
 * Connects NewHomeRentActivity to its layout. The constructor looks up each required view by id,
 * casts it to the field's type and stores it in the activity. It also gives the five filter
 * buttons debouncing click listeners that all forward to onViewClicked. unbind reverses this by
 * nulling the fields and removing the listeners, and it throws if the bindings were already
 * cleared.
 */
package com.velnono.zcsk.activity.rent;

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

/**
 * The target and the five clickable views are kept so that unbind can undo the bindings.
 */
public class NewHomeRentActivity_ViewBinding implements Unbinder {
  private NewHomeRentActivity target;

  private View toQuYuView;
  private View toJiaGeView;
  private View toHuXingView;
  private View toMoreView;
  private View toClearView;

  @UiThread
  public NewHomeRentActivity_ViewBinding(NewHomeRentActivity target) {
    // Views are looked up under the window's decor view, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewHomeRentActivity_ViewBinding(final NewHomeRentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and the
    // message names the field, here 'toggle'.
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
    // The local view variable is reused for each button, and each one is saved in its own field
    // for unbind.
    view = Utils.findRequiredView(source, R.id.toQuYu, "method 'onViewClicked'");
    toQuYuView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toJiaGe, "method 'onViewClicked'");
    toJiaGeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toHuXing, "method 'onViewClicked'");
    toHuXingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toMore, "method 'onViewClicked'");
    toMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toClear, "method 'onViewClicked'");
    toClearView = view;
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
    NewHomeRentActivity target = this.target;
    // A second unbind fails here instead of setting the fields to null again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what marks the bindings as released for the check above.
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

    // Removing the listeners means the views no longer hold listeners that point back to the
    // activity.
    toQuYuView.setOnClickListener(null);
    toQuYuView = null;
    toJiaGeView.setOnClickListener(null);
    toJiaGeView = null;
    toHuXingView.setOnClickListener(null);
    toHuXingView = null;
    toMoreView.setOnClickListener(null);
    toMoreView = null;
    toClearView.setOnClickListener(null);
    toClearView = null;
  }
}
