/*
 * Connects the toFabuHome view of an AddHomeActivity to its onViewClicked method, and removes that
 * link again in unbind. Construction must happen on the UI thread once the layout is in place,
 * because the view lookup is required to succeed.
 */
package com.velnono.zcsk.activity.old;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnono.zcsk.R;

public class AddHomeActivity_ViewBinding implements Unbinder {
  private AddHomeActivity target;

  private View toFabuHomeView;

  @UiThread
  public AddHomeActivity_ViewBinding(AddHomeActivity target) {
    // Searches from the window's decor view, so the whole activity layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddHomeActivity_ViewBinding(final AddHomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the target method in
    // that error.
    view = Utils.findRequiredView(source, R.id.toFabuHome, "method 'onViewClicked'");
    toFabuHomeView = view;
    // The debouncing listener drops rapid repeat clicks, so one burst of taps calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddHomeActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    toFabuHomeView.setOnClickListener(null);
    toFabuHomeView = null;
  }
}
