/*
 * Wires a GongSiHomeRentFragment to its inflated layout using ButterKnife. The constructor looks
 * up twelve views by resource id and stores them in the fragment's fields. It then attaches
 * debounced click listeners to five more views, and all of them forward to the fragment's single
 * onViewClicked. unbind reverses both steps by clearing those fields and detaching the listeners.
 * The constructor must run on the UI thread once the layout exists, and unbind may run only once
 * after it.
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

public class GongSiHomeRentFragment_ViewBinding implements Unbinder {
  private GongSiHomeRentFragment target;

  /**
   * Kept only so unbind can remove the click listener; the fragment gets no field of its own for
   * these five views.
   */
  private View toQuYuView;
  private View toJiaGeView;
  private View toHuXingView;
  private View toMoreView;
  private View toClearView;

  @UiThread
  public GongSiHomeRentFragment_ViewBinding(final GongSiHomeRentFragment target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is absent from source or the view
    // has another type, so a layout change fails here rather than leaving a null field.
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
    // All five listeners call the same onViewClicked and pass the clicked view, so the fragment
    // has to tell toQuYu, toJiaGe, toHuXing, toMore and toClear apart by that view.
    view = Utils.findRequiredView(source, R.id.toQuYu, "method 'onViewClicked'");
    toQuYuView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so a quick double tap reaches onViewClicked once.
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
    GongSiHomeRentFragment target = this.target;
    // target is nulled on the first call, so a second unbind reaches this check and throws instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding stops referencing the fragment even though the
    // rest of the method still uses the local copy.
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

    // Detaching must come before nulling the field, since the field is the only reference this
    // binding keeps to the view; afterwards the view no longer reaches the fragment through the
    // anonymous listener.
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
