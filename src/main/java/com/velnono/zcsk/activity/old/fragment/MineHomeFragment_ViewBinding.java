/*
 * Connects a MineHomeFragment to its inflated layout, much as the GongSiHomeFragment binding does,
 * but the filter icons, labels and five clickable areas are looked up by ids ending in "s"
 * (quImgs, toQuYus, toClears and so on). Only refreshView, recyclerView and noDataView share their
 * ids with that layout. The constructor fills twelve fields and sends the five clicks to
 * onViewClicked. unbind nulls the fields and detaches the listeners, and it must run only once.
 */
package com.velnono.zcsk.activity.old.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.velnono.zcsk.R;

public class MineHomeFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment being bound; clearing it in unbind makes a repeated unbind fail fast.
   */
  private MineHomeFragment target;

  /**
   * These fields hold the five clickable views, kept so that unbind can take the listeners off
   * exactly the views that received them.
   */
  private View view2131231548;

  private View view2131231528;

  private View view2131231522;

  private View view2131231540;

  private View view2131231504;

  /**
   * Each lookup throws when its id is absent or has an unexpected class, so this layout must
   * define every "s"-suffixed id as well as the three shared ones.
   */
  @UiThread
  public MineHomeFragment_ViewBinding(final MineHomeFragment target, View source) {
    this.target = target;

    // One local serves all five click lookups; each result is stored in its own field before the
    // next lookup replaces it.
    View view;
    target.quImg = Utils.findRequiredViewAsType(source, R.id.quImgs, "field 'quImg'", ImageView.class);
    target.priceImg = Utils.findRequiredViewAsType(source, R.id.priceImgs, "field 'priceImg'", ImageView.class);
    target.huImg = Utils.findRequiredViewAsType(source, R.id.huImgs, "field 'huImg'", ImageView.class);
    target.moreImg = Utils.findRequiredViewAsType(source, R.id.moreImgs, "field 'moreImg'", ImageView.class);
    target.shaiView = Utils.findRequiredViewAsType(source, R.id.shaiViews, "field 'shaiView'", LinearLayout.class);
    target.xueQu = Utils.findRequiredViewAsType(source, R.id.xuequs, "field 'xueQu'", TextView.class);
    target.jiage = Utils.findRequiredViewAsType(source, R.id.jiages, "field 'jiage'", TextView.class);
    target.huxing = Utils.findRequiredViewAsType(source, R.id.huxings, "field 'huxing'", TextView.class);
    target.txtMore = Utils.findRequiredViewAsType(source, R.id.txtMores, "field 'txtMore'", TextView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.toQuYus, "method 'onViewClicked'");
    view2131231548 = view;
    // The debouncing wrapper ignores a second click until it re-enables, so onViewClicked runs
    // once per quick double tap and identifies the source from the view it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toJiaGes, "method 'onViewClicked'");
    view2131231528 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toHuXings, "method 'onViewClicked'");
    view2131231522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toMores, "method 'onViewClicked'");
    view2131231540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toClears, "method 'onViewClicked'");
    view2131231504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * unbind throws IllegalStateException when target has already been cleared; an overriding
   * subclass must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    MineHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these twelve fragment fields are null, so the fragment must not touch them
    // until the views are bound again.
    target.quImg = null;
    target.priceImg = null;
    target.huImg = null;
    target.moreImg = null;
    target.shaiView = null;
    target.xueQu = null;
    target.jiage = null;
    target.huxing = null;
    target.txtMore = null;
    target.refreshView = null;
    target.recyclerView = null;
    target.noDataView = null;

    // Removing each listener before nulling its field keeps the detached views from calling back
    // into the fragment.
    view2131231548.setOnClickListener(null);
    view2131231548 = null;
    view2131231528.setOnClickListener(null);
    view2131231528 = null;
    view2131231522.setOnClickListener(null);
    view2131231522 = null;
    view2131231540.setOnClickListener(null);
    view2131231540 = null;
    view2131231504.setOnClickListener(null);
    view2131231504 = null;
  }
}
