/*
 * Connects XueQuHomeFragment to its inflated layout: the constructor looks up each annotated view
 * by id and stores it in the fragment's fields, and points the five filter and clear buttons at
 * onViewClicked through debouncing listeners. unbind reverses both steps, clearing the fragment
 * fields and removing the click listeners, and works only once.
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

public class XueQuHomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private XueQuHomeFragment target;

  /**
   * Each button is kept after binding so that unbind can remove its click listener.
   */
  private View toQuYuView;
  private View toJiaGeView;
  private View toHuXingView;
  private View toMoreView;
  private View toClearView;

  @UiThread
  public XueQuHomeFragment_ViewBinding(XueQuHomeFragment target, View source) {
    this.target = target;

    target.quImg = Utils.findRequiredViewAsType(source, R.id.quImg, "field 'quImg'", ImageView.class);
    target.priceImg = Utils.findRequiredViewAsType(source, R.id.priceImg, "field 'priceImg'", ImageView.class);
    target.huImg = Utils.findRequiredViewAsType(source, R.id.huImg, "field 'huImg'", ImageView.class);
    target.moreImg = Utils.findRequiredViewAsType(source, R.id.moreImg, "field 'moreImg'", ImageView.class);
    target.shaiView = Utils.findRequiredViewAsType(source, R.id.shaiView, "field 'shaiView'", LinearLayout.class);
    target.xueQu = Utils.findRequiredViewAsType(source, R.id.xuequ, "field 'xueQu'", TextView.class);
    target.jiage = Utils.findRequiredViewAsType(source, R.id.jiage, "field 'jiage'", TextView.class);
    target.huxing = Utils.findRequiredViewAsType(source, R.id.huxing, "field 'huxing'", TextView.class);
    target.txtMore = Utils.findRequiredViewAsType(source, R.id.txtMore, "field 'txtMore'", TextView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.toQuYu, "method 'onViewClicked'");
    toQuYuView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap calls onViewClicked only once.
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

  /**
   * A second call throws IllegalStateException because target was cleared on the first call.
   */
  @Override
  @CallSuper
  public void unbind() {
    XueQuHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Removing each listener stops a view that outlives this binding from still holding the
    // fragment through its click callback.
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
