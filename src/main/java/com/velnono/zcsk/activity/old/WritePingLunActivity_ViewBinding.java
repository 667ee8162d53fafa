/*
 * Connects WritePingLunActivity's annotated fields to views in its layout and sends clicks on the
 * fabuPing button to onViewClicked. The constructor looks up each required view by id with its
 * expected type and stores it on the target. unbind reverses this by clearing those fields and
 * removing the click listener.
 */
package com.velnono.zcsk.activity.old;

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

public class WritePingLunActivity_ViewBinding implements Unbinder {
  private WritePingLunActivity target;

  private View fabuPingView;

  @UiThread
  public WritePingLunActivity_ViewBinding(WritePingLunActivity target) {
    // Uses the window's decor view as the root, so views are found in the activity's whole content
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WritePingLunActivity_ViewBinding(final WritePingLunActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.chengjiaoView = Utils.findRequiredViewAsType(source, R.id.chengjiaoView, "field 'chengjiaoView'", RelativeLayout.class);
    target.chongfuView = Utils.findRequiredViewAsType(source, R.id.chongfuView, "field 'chongfuView'", RelativeLayout.class);
    target.rbYiShou = Utils.findRequiredViewAsType(source, R.id.rbYiShou, "field 'rbYiShou'", RadioButton.class);
    target.rbChengJiao = Utils.findRequiredViewAsType(source, R.id.rbChengJiao, "field 'rbChengJiao'", RadioButton.class);
    target.rbXuJia = Utils.findRequiredViewAsType(source, R.id.rbXuJia, "field 'rbXuJia'", RadioButton.class);
    target.rbChong = Utils.findRequiredViewAsType(source, R.id.rbChong, "field 'rbChong'", RadioButton.class);
    target.etPrice = Utils.findRequiredViewAsType(source, R.id.etPrice, "field 'etPrice'", EditText.class);
    target.bianhao = Utils.findRequiredViewAsType(source, R.id.bianhao, "field 'bianhao'", EditText.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.fabuPing, "method 'onViewClicked'");
    fabuPingView = view;
    // DebouncingOnClickListener ignores fast repeat taps, which limits duplicate submissions from
    // a double tap.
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
    WritePingLunActivity target = this.target;
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.chengjiaoView = null;
    target.chongfuView = null;
    target.rbYiShou = null;
    target.rbChengJiao = null;
    target.rbXuJia = null;
    target.rbChong = null;
    target.etPrice = null;
    target.bianhao = null;
    target.remark = null;

    // The listener is removed before the reference is dropped, so the button no longer refers to
    // the activity.
    fabuPingView.setOnClickListener(null);
    fabuPingView = null;
  }
}
