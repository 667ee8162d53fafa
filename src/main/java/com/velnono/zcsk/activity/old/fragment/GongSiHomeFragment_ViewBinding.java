/*
 * Connects a GongSiHomeFragment to its inflated layout. The constructor looks up twelve views by
 * id and assigns them to the fragment's fields. It then registers click listeners on five more
 * views (toQuYu, toJiaGe, toHuXing, toMore and toClear), which all forward to the fragment's
 * onViewClicked with the clicked view, so that one method has to branch on which view it received.
 * unbind reverses both steps, and it must be called only once per binding.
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

public class GongSiHomeFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment being bound; unbind sets it to null, and that is how a second unbind call
   * is detected.
   */
  private GongSiHomeFragment target;

  /**
   * Each of these five fields keeps one clickable view only so that unbind can remove the listener
   * from the same view it was set on.
   */
  private View view2131231547;

  private View view2131231527;

  private View view2131231521;

  private View view2131231538;

  private View view2131231503;

  /**
   * Every lookup is required: a missing id or a view of the wrong class throws instead of leaving
   * a field null, so the layout must contain all seventeen ids.
   */
  @UiThread
  public GongSiHomeFragment_ViewBinding(final GongSiHomeFragment target, View source) {
    this.target = target;

    // The same local is reused for each clickable lookup, and it is copied into its own field
    // before the next lookup overwrites it.
    View view;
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
    view = Utils.findRequiredView(source, R.id.toQuYu, "method 'onViewClicked'");
    view2131231547 = view;
    // DebouncingOnClickListener drops a repeat click that arrives before it re-enables, so a rapid
    // double tap reaches onViewClicked once.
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

  /**
   * A second call throws IllegalStateException because target is already null; subclasses that
   * override this must still call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    GongSiHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the view hierarchy being torn down.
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

    // The listeners are detached through the stored views, which are the only handles on them
    // here, and each field is then cleared.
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
