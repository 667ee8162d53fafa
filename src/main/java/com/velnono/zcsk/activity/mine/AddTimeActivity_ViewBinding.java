/*
 * Connects AddTimeActivity's annotated fields and click handler to the views in its layout, and
 * disconnects them again in unbind. The constructor looks each id up under a root view, the
 * activity's decor view by default, and fails if a view is missing or has the wrong type. Clicks
 * on baocun, topView and bottomView go through debounced listeners to onViewClicked. Those three
 * views are kept in fields only so that unbind can remove their listeners.
 */
package com.velnono.zcsk.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnono.zcsk.R;

public class AddTimeActivity_ViewBinding implements Unbinder {
  private AddTimeActivity target;

  /**
   * View found for R.id.baocun, kept so unbind can clear its listener.
   */
  private View view2131230778;

  /**
   * View found for R.id.topView, kept for unbind.
   */
  private View view2131231571;

  /**
   * View found for R.id.bottomView, kept for unbind.
   */
  private View view2131230797;

  @UiThread
  public AddTimeActivity_ViewBinding(AddTimeActivity target) {
    // Searches the whole window, so this has to run after the activity's layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddTimeActivity_ViewBinding(final AddTimeActivity target, View source) {
    this.target = target;

    View view;
    target.one = Utils.findRequiredViewAsType(source, R.id.one, "field 'one'", CheckBox.class);
    target.two = Utils.findRequiredViewAsType(source, R.id.two, "field 'two'", CheckBox.class);
    target.three = Utils.findRequiredViewAsType(source, R.id.three, "field 'three'", CheckBox.class);
    target.four = Utils.findRequiredViewAsType(source, R.id.four, "field 'four'", CheckBox.class);
    target.five = Utils.findRequiredViewAsType(source, R.id.five, "field 'five'", CheckBox.class);
    target.six = Utils.findRequiredViewAsType(source, R.id.six, "field 'six'", CheckBox.class);
    target.seven = Utils.findRequiredViewAsType(source, R.id.seven, "field 'seven'", CheckBox.class);
    target.topTime = Utils.findRequiredViewAsType(source, R.id.topTime, "field 'topTime'", TextView.class);
    target.bottomTime = Utils.findRequiredViewAsType(source, R.id.bottomTime, "field 'bottomTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.baocun, "method 'onViewClicked'");
    view2131230778 = view;
    // Debounced, so quick repeated taps on save are not each passed on to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.topView, "method 'onViewClicked'");
    view2131231571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottomView, "method 'onViewClicked'");
    view2131230797 = view;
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
    AddTimeActivity target = this.target;
    // unbind may run only once; a second call throws because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null and must not be touched.
    target.one = null;
    target.two = null;
    target.three = null;
    target.four = null;
    target.five = null;
    target.six = null;
    target.seven = null;
    target.topTime = null;
    target.bottomTime = null;

    // Removing the listeners drops their hold on the target activity.
    view2131230778.setOnClickListener(null);
    view2131230778 = null;
    view2131231571.setOnClickListener(null);
    view2131231571 = null;
    view2131230797.setOnClickListener(null);
    view2131230797 = null;
  }
}
