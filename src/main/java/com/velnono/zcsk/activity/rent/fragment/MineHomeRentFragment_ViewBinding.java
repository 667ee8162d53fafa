/*
 * Binds a MineHomeRentFragment to its layout in the same two stages: twelve field lookups, then
 * five click views forwarded to onViewClicked, with unbind undoing both. Its filter views use ids
 * ending in "s", such as quImgs and toQuYus. By contrast, refreshView, recyclerView and noDataView
 * keep the plain ids. The layout passed as source must therefore define exactly these names. The
 * constructor needs the UI thread, and unbind may be called once.
 */
package com.velnono.zcsk.activity.rent.fragment;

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

public class MineHomeRentFragment_ViewBinding implements Unbinder {
  private MineHomeRentFragment target;

  /**
   * Held only so unbind can find each view again and remove its listener.
   */
  private View toQuYuView;
  private View toJiaGeView;
  private View toHuXingView;
  private View toMoreView;
  private View toClearView;

  @UiThread
  public MineHomeRentFragment_ViewBinding(final MineHomeRentFragment target, View source) {
    this.target = target;

    // The id and field name differ here: field quImg is read from R.id.quImgs, and on failure the
    // message quotes the field name, not the id.
    target.quImg = Utils.findRequiredViewAsType(source, R.id.quImgs, "field 'quImg'", ImageView.class);
    target.priceImg = Utils.findRequiredViewAsType(source, R.id.priceImgs, "field 'priceImg'", ImageView.class);
    target.huImg = Utils.findRequiredViewAsType(source, R.id.huImgs, "field 'huImg'", ImageView.class);
    target.moreImg = Utils.findRequiredViewAsType(source, R.id.moreImgs, "field 'moreImg'", ImageView.class);
    target.shaiView = Utils.findRequiredViewAsType(source, R.id.shaiViews, "field 'shaiView'", LinearLayout.class);
    target.xueQu = Utils.findRequiredViewAsType(source, R.id.xuequs, "field 'xueQu'", TextView.class);
    target.jiage = Utils.findRequiredViewAsType(source, R.id.jiages, "field 'jiage'", TextView.class);
    target.huxing = Utils.findRequiredViewAsType(source, R.id.huxings, "field 'huxing'", TextView.class);
    target.txtMore = Utils.findRequiredViewAsType(source, R.id.txtMores, "field 'txtMore'", TextView.class);
    // These three ids match the ones GongSiHomeRentFragment_ViewBinding looks up, unlike the
    // suffixed filter ids above.
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refreshView, "field 'refreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.noDataView, "field 'noDataView'", LinearLayout.class);
    View view;
    // Whatever onViewClicked does with the passed view, any id it compares against must be the
    // suffixed one registered here, for example R.id.toQuYus rather than R.id.toQuYu.
    view = Utils.findRequiredView(source, R.id.toQuYus, "method 'onViewClicked'");
    toQuYuView = view;
    // Debounced, so a second click during a pending one is ignored rather than calling
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toJiaGes, "method 'onViewClicked'");
    toJiaGeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toHuXings, "method 'onViewClicked'");
    toHuXingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toMores, "method 'onViewClicked'");
    toMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toClears, "method 'onViewClicked'");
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
    MineHomeRentFragment target = this.target;
    // Reusing a binding after unbind is rejected: the nulled target makes a repeat call throw.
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

    // Each listener is removed before its field is nulled; reversing the two would lose the only
    // reference needed to detach it.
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
