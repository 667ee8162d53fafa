/*
 * Wires WritePingLunRentActivity's annotated view fields and its submit click to views found under
 * a root view, and undoes that wiring in unbind.
 */
package com.velnono.zcsk.activity.rent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnono.zcsk.R;

public class WritePingLunRentActivity_ViewBinding implements Unbinder {
  private WritePingLunRentActivity target;

  private View fabuPingView;

  @UiThread
  public WritePingLunRentActivity_ViewBinding(WritePingLunRentActivity target) {
    // When only the activity is given, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WritePingLunRentActivity_ViewBinding(final WritePingLunRentActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong class, so a layout missing
    // one of these views fails at bind time rather than on first use.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.chongfuView = Utils.findRequiredViewAsType(source, R.id.chongfuView, "field 'chongfuView'", RelativeLayout.class);
    target.rbChengJiao = Utils.findRequiredViewAsType(source, R.id.rbChengJiao, "field 'rbChengJiao'", RadioButton.class);
    target.rbChong = Utils.findRequiredViewAsType(source, R.id.rbChong, "field 'rbChong'", RadioButton.class);
    target.bianhao = Utils.findRequiredViewAsType(source, R.id.bianhao, "field 'bianhao'", EditText.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fabuPing, "method 'onViewClicked'");
    // The submit view is kept so that unbind can remove its click listener.
    fabuPingView = view;
    // The debouncing listener drops clicks that arrive before its re-enable runnable has run on
    // the main thread, which limits repeated submits from fast taps.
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
    WritePingLunRentActivity target = this.target;
    // target is cleared first, so a second unbind call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.chongfuView = null;
    target.rbChengJiao = null;
    target.rbChong = null;
    target.bianhao = null;
    target.remark = null;

    fabuPingView.setOnClickListener(null);
    fabuPingView = null;
  }
}
