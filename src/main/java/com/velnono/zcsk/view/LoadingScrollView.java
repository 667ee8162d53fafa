/*
 * Runs a rotating animation, loaded from a resource, on a view passed in by the caller.
 * showAndStart starts the rotation and hideAndStop clears it.
 */
package com.velnono.zcsk.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.velnono.zcsk.R;

public class LoadingScrollView {
    private View refreshingView;
    private android.view.animation.RotateAnimation refreshingAnimation;

    public LoadingScrollView(Context baseActivity,View loading) {
        this.refreshingView = loading;
        // The cast needs the resource's root element to be a rotate animation; any other type
        // throws ClassCastException.
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(baseActivity, R.anim.pull_rotating);
        LinearInterpolator lir = new LinearInterpolator();
        // A linear interpolator keeps the spin at a constant speed and replaces any interpolator
        // set in the resource.
        refreshingAnimation.setInterpolator(lir);
    }

    public void showAndStart(){
        refreshingView.startAnimation(refreshingAnimation);
    }

    public void hideAndStop(){
        refreshingView.clearAnimation();

    }
}
