/*
 * Binds the rent-listing form's views from a layout to the fields of a FabuHomeInfoRentActivity
 * and routes taps on selected views to its onViewClicked method. The constructor looks up each
 * view by resource id, stores it on the activity, and for clickable views also keeps its own
 * reference and attaches a listener. unbind reverses this: it clears the activity's fields,
 * detaches every listener it attached, and drops its own references. Bindings are valid only
 * between construction and the single unbind call, and both methods are meant for the UI thread.
 */
package com.velnono.zcsk.activity.rent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnono.zcsk.R;

public class FabuHomeInfoRentActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only while bound; unbind sets it to null, and that null is what makes a
   * second unbind call fail.
   */
  private FabuHomeInfoRentActivity target;

  /**
   * Each of these view fields keeps a clickable view so unbind can remove its listener later,
   * without going back through the activity's fields.
   */
  private View huxingView;

  private View niandaiView;

  private View zhuangxiuView;

  private View chaoxiangView;

  private View zuqiView;

  private View leixingView;

  private View tihuView;

  private View laiyuanView;

  private View czfsView;

  private View miInfoView;

  private View baocunView;

  private View nextView;

  /**
   * The back view is kept only here, because the activity gets no field for it.
   */
  private View backView;

  @UiThread
  public FabuHomeInfoRentActivity_ViewBinding(FabuHomeInfoRentActivity target) {
    // The decor view is the root of the activity's whole window, so every id in the inflated
    // content can be found from it. The content view must already be set, or the required lookups
    // below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FabuHomeInfoRentActivity_ViewBinding(final FabuHomeInfoRentActivity target,
      View source) {
    this.target = target;

    // Scratch variable reused for each clickable view, because the listener must go on the view
    // itself after the cast.
    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing, or when the view
    // is not the requested class. The quoted description goes into that error message, which shows
    // which binding failed.
    target.xiaoqu = Utils.findRequiredViewAsType(source, R.id.xiaoqu, "field 'xiaoqu'", EditText.class);
    target.zujin = Utils.findRequiredViewAsType(source, R.id.zujin, "field 'zujin'", EditText.class);
    target.mianji = Utils.findRequiredViewAsType(source, R.id.mianji, "field 'mianji'", EditText.class);
    target.louceng = Utils.findRequiredViewAsType(source, R.id.louceng, "field 'louceng'", EditText.class);
    target.zonglc = Utils.findRequiredViewAsType(source, R.id.zonglc, "field 'zonglc'", EditText.class);
    // Clickable views take two steps: find the untyped view, then cast it. The description names
    // both the field and the method, so a missing view points at both.
    view = Utils.findRequiredView(source, R.id.huxing, "field 'huxing' and method 'onViewClicked'");
    target.huxing = Utils.castView(view, R.id.huxing, "field 'huxing'", TextView.class);
    huxingView = view;
    // The debouncing listener drops a repeat click that arrives before the first click has been
    // handled, so a fast double tap yields a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view. Every listener in this class calls the same onViewClicked, so
        // that method must tell the sources apart, presumably by view id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.niandai, "field 'niandai' and method 'onViewClicked'");
    target.niandai = Utils.castView(view, R.id.niandai, "field 'niandai'", TextView.class);
    niandaiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zhuangxiu, "field 'zhuangxiu' and method 'onViewClicked'");
    target.zhuangxiu = Utils.castView(view, R.id.zhuangxiu, "field 'zhuangxiu'", TextView.class);
    zhuangxiuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chaoxiang, "field 'chaoxiang' and method 'onViewClicked'");
    target.chaoxiang = Utils.castView(view, R.id.chaoxiang, "field 'chaoxiang'", TextView.class);
    chaoxiangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zuqi, "field 'zuqi' and method 'onViewClicked'");
    target.zuqi = Utils.castView(view, R.id.zuqi, "field 'zuqi'", TextView.class);
    zuqiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leixing, "field 'leixing' and method 'onViewClicked'");
    target.leixing = Utils.castView(view, R.id.leixing, "field 'leixing'", TextView.class);
    leixingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tihu, "field 'tihu' and method 'onViewClicked'");
    target.tihu = Utils.castView(view, R.id.tihu, "field 'tihu'", TextView.class);
    tihuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These checkboxes are bound for field access only. No listener is attached, so toggling them
    // sends nothing through this class.
    target.cbDianti = Utils.findRequiredViewAsType(source, R.id.cb_dianti, "field 'cbDianti'", CheckBox.class);
    target.cbRanqi = Utils.findRequiredViewAsType(source, R.id.cb_ranqi, "field 'cbRanqi'", CheckBox.class);
    target.cbNuanqi = Utils.findRequiredViewAsType(source, R.id.cb_nuanqi, "field 'cbNuanqi'", CheckBox.class);
    target.cbYuanzi = Utils.findRequiredViewAsType(source, R.id.cb_yuanzi, "field 'cbYuanzi'", CheckBox.class);
    target.cbKongtiao = Utils.findRequiredViewAsType(source, R.id.cb_kongtiao, "field 'cbKongtiao'", CheckBox.class);
    target.cbRuzhu = Utils.findRequiredViewAsType(source, R.id.cb_ruzhu, "field 'cbRuzhu'", CheckBox.class);
    target.cbCheku = Utils.findRequiredViewAsType(source, R.id.cb_cheku, "field 'cbCheku'", CheckBox.class);
    target.cbGelou = Utils.findRequiredViewAsType(source, R.id.cb_gelou, "field 'cbGelou'", CheckBox.class);
    target.cbSuishikan = Utils.findRequiredViewAsType(source, R.id.cb_suishikan, "field 'cbSuishikan'", CheckBox.class);
    // The plain EditTexts get no listeners either. The activity reads their text directly through
    // the assigned fields.
    target.yuanyin = Utils.findRequiredViewAsType(source, R.id.yuanyin, "field 'yuanyin'", EditText.class);
    view = Utils.findRequiredView(source, R.id.laiyuan, "field 'laiyuan' and method 'onViewClicked'");
    target.laiyuan = Utils.castView(view, R.id.laiyuan, "field 'laiyuan'", TextView.class);
    laiyuanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // quyu is bound without a click listener, unlike its clickable neighbours, so tapping it does
    // not reach onViewClicked through this binding.
    target.quyu = Utils.findRequiredViewAsType(source, R.id.quyu, "field 'quyu'", TextView.class);
    view = Utils.findRequiredView(source, R.id.czfs, "field 'czfs' and method 'onViewClicked'");
    target.czfs = Utils.castView(view, R.id.czfs, "field 'czfs'", TextView.class);
    czfsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.beizhu = Utils.findRequiredViewAsType(source, R.id.beizhu, "field 'beizhu'", EditText.class);
    view = Utils.findRequiredView(source, R.id.miInfo, "field 'miInfo' and method 'onViewClicked'");
    // miInfo is cast to ImageView, not TextView. A layout that changes its type makes castView
    // throw here.
    target.miInfo = Utils.castView(view, R.id.miInfo, "field 'miInfo'", ImageView.class);
    miInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.louhao = Utils.findRequiredViewAsType(source, R.id.louhao, "field 'louhao'", EditText.class);
    target.danyuanhao = Utils.findRequiredViewAsType(source, R.id.danyuanhao, "field 'danyuanhao'", EditText.class);
    target.fanghao = Utils.findRequiredViewAsType(source, R.id.fanghao, "field 'fanghao'", EditText.class);
    // cbYi, cbSan and cbLiu are cast to RadioButton despite the cb prefix. A CheckBox with one of
    // these ids would fail the cast, even though both are compound buttons.
    target.cbYi = Utils.findRequiredViewAsType(source, R.id.cbYi, "field 'cbYi'", RadioButton.class);
    target.cbSan = Utils.findRequiredViewAsType(source, R.id.cbSan, "field 'cbSan'", RadioButton.class);
    target.cbLiu = Utils.findRequiredViewAsType(source, R.id.cbLiu, "field 'cbLiu'", RadioButton.class);
    target.dijia = Utils.findRequiredViewAsType(source, R.id.dijia, "field 'dijia'", EditText.class);
    target.yezhu = Utils.findRequiredViewAsType(source, R.id.yezhu, "field 'yezhu'", EditText.class);
    target.cbGongxiang = Utils.findRequiredViewAsType(source, R.id.cb_gongxiang, "field 'cbGongxiang'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.baocun, "field 'baocun' and method 'onViewClicked'");
    // baocun and next are whole LinearLayouts used as tap targets. Their clicks go to the same
    // onViewClicked as the text fields.
    target.baocun = Utils.castView(view, R.id.baocun, "field 'baocun'", LinearLayout.class);
    baocunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", LinearLayout.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cbChuang = Utils.findRequiredViewAsType(source, R.id.cb_chuang, "field 'cbChuang'", CheckBox.class);
    target.cbReshuiqi = Utils.findRequiredViewAsType(source, R.id.cb_reshuiqi, "field 'cbReshuiqi'", CheckBox.class);
    target.cbYigui = Utils.findRequiredViewAsType(source, R.id.cb_yigui, "field 'cbYigui'", CheckBox.class);
    target.cbXiyiji = Utils.findRequiredViewAsType(source, R.id.cb_xiyiji, "field 'cbXiyiji'", CheckBox.class);
    target.cbBingxiang = Utils.findRequiredViewAsType(source, R.id.cb_bingxiang, "field 'cbBingxiang'", CheckBox.class);
    target.cbDianshi = Utils.findRequiredViewAsType(source, R.id.cb_dianshi, "field 'cbDianshi'", CheckBox.class);
    target.cbZixingcheku = Utils.findRequiredViewAsType(source, R.id.cb_zixingcheku, "field 'cbZixingcheku'", CheckBox.class);
    // The description names only the method because no activity field receives this view. Its
    // listener is the only binding made for it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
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
    FabuHomeInfoRentActivity target = this.target;
    // A second unbind, or one made after a failed clear, throws rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other step, and the local copy is used for the rest, so the
    // instance counts as unbound even if a later line throws.
    this.target = null;

    // Nulling the activity's view fields lets the view hierarchy be released while the activity
    // object lives on. Any later use of these fields raises NullPointerException instead of
    // touching a detached view.
    target.xiaoqu = null;
    target.zujin = null;
    target.mianji = null;
    target.louceng = null;
    target.zonglc = null;
    target.huxing = null;
    target.niandai = null;
    target.zhuangxiu = null;
    target.chaoxiang = null;
    target.zuqi = null;
    target.leixing = null;
    target.tihu = null;
    target.cbDianti = null;
    target.cbRanqi = null;
    target.cbNuanqi = null;
    target.cbYuanzi = null;
    target.cbKongtiao = null;
    target.cbRuzhu = null;
    target.cbCheku = null;
    target.cbGelou = null;
    target.cbSuishikan = null;
    target.yuanyin = null;
    target.laiyuan = null;
    target.quyu = null;
    target.czfs = null;
    target.beizhu = null;
    target.miInfo = null;
    target.phone = null;
    target.louhao = null;
    target.danyuanhao = null;
    target.fanghao = null;
    target.cbYi = null;
    target.cbSan = null;
    target.cbLiu = null;
    target.dijia = null;
    target.yezhu = null;
    target.cbGongxiang = null;
    target.baocun = null;
    target.next = null;
    target.cbChuang = null;
    target.cbReshuiqi = null;
    target.cbYigui = null;
    target.cbXiyiji = null;
    target.cbBingxiang = null;
    target.cbDianshi = null;
    target.cbZixingcheku = null;

    // Each anonymous listener captures the activity, so removing it cuts the
    // view-to-listener-to-activity chain. The order among these pairs does not matter, but each
    // view must be non-null, which the constructor guaranteed.
    huxingView.setOnClickListener(null);
    huxingView = null;
    niandaiView.setOnClickListener(null);
    niandaiView = null;
    zhuangxiuView.setOnClickListener(null);
    zhuangxiuView = null;
    chaoxiangView.setOnClickListener(null);
    chaoxiangView = null;
    zuqiView.setOnClickListener(null);
    zuqiView = null;
    leixingView.setOnClickListener(null);
    leixingView = null;
    tihuView.setOnClickListener(null);
    tihuView = null;
    laiyuanView.setOnClickListener(null);
    laiyuanView = null;
    czfsView.setOnClickListener(null);
    czfsView = null;
    miInfoView.setOnClickListener(null);
    miInfoView = null;
    baocunView.setOnClickListener(null);
    baocunView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    // backView is released only here, because the activity never held a field for it.
    backView.setOnClickListener(null);
    backView = null;
  }
}
