/*
 * Wires the form views into a FabuHomeInfoActivity and later tears that wiring down. The
 * constructor finds each view in source by its R.id, casts it to the declared widget type and
 * stores it in the matching activity field. Fourteen clickable views also get a
 * DebouncingOnClickListener that forwards the click to target.onViewClicked, so that one method
 * must tell them apart by the view it receives. Each clickable view is also kept in one of the
 * view2131… fields so unbind can detach its listener. unbind clears the activity fields and those
 * listeners, and works only once per binding.
 */
package com.velnono.zcsk.activity.old;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnono.zcsk.R;

public class FabuHomeInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here means the bindings were already
   * cleared.
   */
  private FabuHomeInfoActivity target;

  /**
   * Holds the huxing view only so unbind can remove its click listener; each view… field below
   * does the same for one clickable view.
   */
  private View view2131231054;

  private View view2131231240;

  private View view2131231773;

  private View view2131230871;

  private View view2131231767;

  private View view2131231135;

  private View view2131231483;

  private View view2131230888;

  private View view2131231738;

  private View view2131231125;

  private View view2131231207;

  private View view2131230778;

  private View view2131231238;

  /**
   * Holds the back view, which has no activity field, so this is the only reference unbind has for
   * detaching its listener.
   */
  private View view2131230768;

  /**
   * Binds against the window's decor view, so every looked-up id must exist somewhere in the
   * activity's view tree.
   */
  @UiThread
  public FabuHomeInfoActivity_ViewBinding(FabuHomeInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FabuHomeInfoActivity_ViewBinding(final FabuHomeInfoActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable view between lookup, cast, saving for unbind and
    // listener setup.
    View view;
    target.xiaoqu = Utils.findRequiredViewAsType(source, R.id.xiaoqu, "field 'xiaoqu'", EditText.class);
    target.baojia = Utils.findRequiredViewAsType(source, R.id.baojia, "field 'baojia'", EditText.class);
    target.mianji = Utils.findRequiredViewAsType(source, R.id.mianji, "field 'mianji'", EditText.class);
    target.louceng = Utils.findRequiredViewAsType(source, R.id.louceng, "field 'louceng'", EditText.class);
    target.zonglc = Utils.findRequiredViewAsType(source, R.id.zonglc, "field 'zonglc'", EditText.class);
    // Clickable views are fetched untyped first so the same reference can be cast into the field,
    // kept in its view… field and given the listener.
    view = Utils.findRequiredView(source, R.id.huxing, "field 'huxing' and method 'onViewClicked'");
    target.huxing = Utils.castView(view, R.id.huxing, "field 'huxing'", TextView.class);
    view2131231054 = view;
    // Debouncing drops a click that follows another too closely. Every listener in this class
    // calls the same onViewClicked with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.niandai, "field 'niandai' and method 'onViewClicked'");
    target.niandai = Utils.castView(view, R.id.niandai, "field 'niandai'", TextView.class);
    view2131231240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zhuangxiu, "field 'zhuangxiu' and method 'onViewClicked'");
    target.zhuangxiu = Utils.castView(view, R.id.zhuangxiu, "field 'zhuangxiu'", TextView.class);
    view2131231773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chaoxiang, "field 'chaoxiang' and method 'onViewClicked'");
    target.chaoxiang = Utils.castView(view, R.id.chaoxiang, "field 'chaoxiang'", TextView.class);
    view2131230871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zhengling, "field 'zhengling' and method 'onViewClicked'");
    target.zhengling = Utils.castView(view, R.id.zhengling, "field 'zhengling'", TextView.class);
    view2131231767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leixing, "field 'leixing' and method 'onViewClicked'");
    target.leixing = Utils.castView(view, R.id.leixing, "field 'leixing'", TextView.class);
    view2131231135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tihu, "field 'tihu' and method 'onViewClicked'");
    target.tihu = Utils.castView(view, R.id.tihu, "field 'tihu'", TextView.class);
    view2131231483 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These checkboxes get no listener here, so only their fields are bound.
    target.cbDianti = Utils.findRequiredViewAsType(source, R.id.cb_dianti, "field 'cbDianti'", CheckBox.class);
    target.cbRanqi = Utils.findRequiredViewAsType(source, R.id.cb_ranqi, "field 'cbRanqi'", CheckBox.class);
    target.cbNuanqi = Utils.findRequiredViewAsType(source, R.id.cb_nuanqi, "field 'cbNuanqi'", CheckBox.class);
    target.cbYuanzi = Utils.findRequiredViewAsType(source, R.id.cb_yuanzi, "field 'cbYuanzi'", CheckBox.class);
    target.cbKongtiao = Utils.findRequiredViewAsType(source, R.id.cb_kongtiao, "field 'cbKongtiao'", CheckBox.class);
    target.cbRuzhu = Utils.findRequiredViewAsType(source, R.id.cb_ruzhu, "field 'cbRuzhu'", CheckBox.class);
    target.cbDixiashi = Utils.findRequiredViewAsType(source, R.id.cb_dixiashi, "field 'cbDixiashi'", CheckBox.class);
    target.cbChewei = Utils.findRequiredViewAsType(source, R.id.cb_chewei, "field 'cbChewei'", CheckBox.class);
    target.cbCheku = Utils.findRequiredViewAsType(source, R.id.cb_cheku, "field 'cbCheku'", CheckBox.class);
    target.cbGelou = Utils.findRequiredViewAsType(source, R.id.cb_gelou, "field 'cbGelou'", CheckBox.class);
    target.cbFuShi = Utils.findRequiredViewAsType(source, R.id.cb_fushi, "field 'cbFuShi'", CheckBox.class);
    target.cbBuMai = Utils.findRequiredViewAsType(source, R.id.cb_bumai, "field 'cbBuMai'", CheckBox.class);
    target.cbXuequ = Utils.findRequiredViewAsType(source, R.id.cb_xuequ, "field 'cbXuequ'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.chuzhong, "field 'chuzhong' and method 'onViewClicked'");
    target.chuzhong = Utils.castView(view, R.id.chuzhong, "field 'chuzhong'", TextView.class);
    view2131230888 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xiaoxue, "field 'xiaoxue' and method 'onViewClicked'");
    target.xiaoxue = Utils.castView(view, R.id.xiaoxue, "field 'xiaoxue'", TextView.class);
    view2131231738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cbSuishikan = Utils.findRequiredViewAsType(source, R.id.cb_suishikan, "field 'cbSuishikan'", CheckBox.class);
    target.yuanyin = Utils.findRequiredViewAsType(source, R.id.yuanyin, "field 'yuanyin'", EditText.class);
    view = Utils.findRequiredView(source, R.id.laiyuan, "field 'laiyuan' and method 'onViewClicked'");
    target.laiyuan = Utils.castView(view, R.id.laiyuan, "field 'laiyuan'", TextView.class);
    view2131231125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cbDiya = Utils.findRequiredViewAsType(source, R.id.cb_diya, "field 'cbDiya'", CheckBox.class);
    // quyu is bound as a plain TextView with no click listener, unlike the clickable TextViews
    // around it.
    target.quyu = Utils.findRequiredViewAsType(source, R.id.quyu, "field 'quyu'", TextView.class);
    target.beizhu = Utils.findRequiredViewAsType(source, R.id.beizhu, "field 'beizhu'", EditText.class);
    // miInfo is an ImageView whose clicks go to the same shared handler.
    view = Utils.findRequiredView(source, R.id.miInfo, "field 'miInfo' and method 'onViewClicked'");
    target.miInfo = Utils.castView(view, R.id.miInfo, "field 'miInfo'", ImageView.class);
    view2131231207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.louhao = Utils.findRequiredViewAsType(source, R.id.louhao, "field 'louhao'", EditText.class);
    target.danyuanhao = Utils.findRequiredViewAsType(source, R.id.danyuanhao, "field 'danyuanhao'", EditText.class);
    target.fanghao = Utils.findRequiredViewAsType(source, R.id.fanghao, "field 'fanghao'", EditText.class);
    target.dijia = Utils.findRequiredViewAsType(source, R.id.dijia, "field 'dijia'", EditText.class);
    target.cbGongxiang = Utils.findRequiredViewAsType(source, R.id.cb_gongxiang, "field 'cbGongxiang'", CheckBox.class);
    // baocun and next are LinearLayout containers that act as buttons through the shared handler.
    view = Utils.findRequiredView(source, R.id.baocun, "field 'baocun' and method 'onViewClicked'");
    target.baocun = Utils.castView(view, R.id.baocun, "field 'baocun'", LinearLayout.class);
    view2131230778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", LinearLayout.class);
    view2131231238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // back is looked up only for its click handler and is never stored on the activity.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    view2131230768 = view;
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
    FabuHomeInfoActivity target = this.target;
    // Because this.target is nulled on the line below, any later call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to every bound view.
    target.xiaoqu = null;
    target.baojia = null;
    target.mianji = null;
    target.louceng = null;
    target.zonglc = null;
    target.huxing = null;
    target.niandai = null;
    target.zhuangxiu = null;
    target.chaoxiang = null;
    target.zhengling = null;
    target.leixing = null;
    target.tihu = null;
    target.cbDianti = null;
    target.cbRanqi = null;
    target.cbNuanqi = null;
    target.cbYuanzi = null;
    target.cbKongtiao = null;
    target.cbRuzhu = null;
    target.cbDixiashi = null;
    target.cbChewei = null;
    target.cbCheku = null;
    target.cbGelou = null;
    target.cbFuShi = null;
    target.cbBuMai = null;
    target.cbXuequ = null;
    target.chuzhong = null;
    target.xiaoxue = null;
    target.cbSuishikan = null;
    target.yuanyin = null;
    target.laiyuan = null;
    target.cbDiya = null;
    target.quyu = null;
    target.beizhu = null;
    target.miInfo = null;
    target.name = null;
    target.phone = null;
    target.louhao = null;
    target.danyuanhao = null;
    target.fanghao = null;
    target.dijia = null;
    target.cbGongxiang = null;
    target.baocun = null;
    target.next = null;

    // Removing each listener drops the anonymous class that captures target, so the kept views no
    // longer reach the activity; each saved reference is then nulled.
    view2131231054.setOnClickListener(null);
    view2131231054 = null;
    view2131231240.setOnClickListener(null);
    view2131231240 = null;
    view2131231773.setOnClickListener(null);
    view2131231773 = null;
    view2131230871.setOnClickListener(null);
    view2131230871 = null;
    view2131231767.setOnClickListener(null);
    view2131231767 = null;
    view2131231135.setOnClickListener(null);
    view2131231135 = null;
    view2131231483.setOnClickListener(null);
    view2131231483 = null;
    view2131230888.setOnClickListener(null);
    view2131230888 = null;
    view2131231738.setOnClickListener(null);
    view2131231738 = null;
    view2131231125.setOnClickListener(null);
    view2131231125 = null;
    view2131231207.setOnClickListener(null);
    view2131231207 = null;
    view2131230778.setOnClickListener(null);
    view2131230778 = null;
    view2131231238.setOnClickListener(null);
    view2131231238 = null;
    view2131230768.setOnClickListener(null);
    view2131230768 = null;
  }
}
