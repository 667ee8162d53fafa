/*
 * Connects GuanZhuTiaoJianActivity's annotated fields to views in its layout and routes taps on
 * the submit view to onViewClicked. The constructor looks up every view by id and assigns it to
 * the activity field of the same name, keeping the submit view so its listener can be removed
 * later. unbind reverses this by clearing the fields and the listener, and it may be called only
 * once.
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

public class GuanZhuTiaoJianActivity_ViewBinding implements Unbinder {
    private GuanZhuTiaoJianActivity target;

    private View viewSubmit;

    @UiThread
    public GuanZhuTiaoJianActivity_ViewBinding(GuanZhuTiaoJianActivity target) {
        // Searches the whole window by using the decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GuanZhuTiaoJianActivity_ViewBinding(final GuanZhuTiaoJianActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails if no view with that id exists or if it has a different type, and the
        // text names the field in that error.
        target.etText = Utils.findRequiredViewAsType(source, R.id.etText, "field 'etText'", EditText.class);
        target.minPrice = Utils.findRequiredViewAsType(source, R.id.minPrice, "field 'minPrice'", EditText.class);
        target.maxPrice = Utils.findRequiredViewAsType(source, R.id.maxPrice, "field 'maxPrice'", EditText.class);
        target.minMian = Utils.findRequiredViewAsType(source, R.id.minMian, "field 'minMian'", EditText.class);
        target.maxMian = Utils.findRequiredViewAsType(source, R.id.maxMian, "field 'maxMian'", EditText.class);
        target.minHu = Utils.findRequiredViewAsType(source, R.id.minHu, "field 'minHu'", EditText.class);
        target.maxHu = Utils.findRequiredViewAsType(source, R.id.maxHu, "field 'maxHu'", EditText.class);
        target.minCeng = Utils.findRequiredViewAsType(source, R.id.minCeng, "field 'minCeng'", EditText.class);
        target.maxCeng = Utils.findRequiredViewAsType(source, R.id.maxCeng, "field 'maxCeng'", EditText.class);
        target.minLing = Utils.findRequiredViewAsType(source, R.id.minLing, "field 'minLing'", EditText.class);
        target.maxLing = Utils.findRequiredViewAsType(source, R.id.maxLing, "field 'maxLing'", EditText.class);
        target.lineaLing = Utils.findRequiredViewAsType(source, R.id.lineaLing, "field 'lineaLing'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.submit, "method 'onViewClicked'");
        viewSubmit = view;
        // Butter Knife's debouncing listener drops rapid repeat taps, which limits how many
        // SubmitTasks a double tap can start.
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
        GuanZhuTiaoJianActivity target = this.target;
        // A second call throws, because target is cleared just below, before the fields are
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etText = null;
        target.minPrice = null;
        target.maxPrice = null;
        target.minMian = null;
        target.maxMian = null;
        target.minHu = null;
        target.maxHu = null;
        target.minCeng = null;
        target.maxCeng = null;
        target.minLing = null;
        target.maxLing = null;
        target.lineaLing = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
    }
}
