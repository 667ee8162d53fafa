/*
 * Binds ShuiFeiSuanResultActivity's annotated fields to views by id and wires the share view's
 * click to onViewClicked through a debouncing listener; unbind reverses all of it.
 */
package com.velnono.zcsk.activity.old;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnono.zcsk.R;

public class ShuiFeiSuanResultActivity_ViewBinding implements Unbinder {
  private ShuiFeiSuanResultActivity target;

  private View view2131231410;

  @UiThread
  public ShuiFeiSuanResultActivity_ViewBinding(ShuiFeiSuanResultActivity target) {
    // Uses the window's decor view as the root that ids are looked up from.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShuiFeiSuanResultActivity_ViewBinding(final ShuiFeiSuanResultActivity target, View source) {
    this.target = target;

    View view;
    // Throws if a view is missing or of the wrong type, so layout and fields must agree.
    target.linearBank = Utils.findRequiredViewAsType(source, R.id.linearBank, "field 'linearBank'", LinearLayout.class);
    target.etZJMoney = Utils.findRequiredViewAsType(source, R.id.etZJMoney, "field 'etZJMoney'", EditText.class);
    target.etAJMoney = Utils.findRequiredViewAsType(source, R.id.etAJMoney, "field 'etAJMoney'", EditText.class);
    target.lineView = Utils.findRequiredViewAsType(source, R.id.lineView, "field 'lineView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.share, "method 'onViewClicked'");
    // Kept so unbind can detach the listener.
    view2131231410 = view;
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
    ShuiFeiSuanResultActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearBank = null;
    target.etZJMoney = null;
    target.etAJMoney = null;
    target.lineView = null;

    view2131231410.setOnClickListener(null);
    view2131231410 = null;
  }
}
