/*
 * A base for fragments that builds the view in a fixed order and loads data lazily: onCreateView
 * inflates and binds the layout, then runs onInitView and initData before marking the fragment
 * prepared. Both onActivityCreated and setUserVisibleHint go through loadWhenShown, so lazyLoad
 * fires on whichever call first finds the view prepared, not yet loaded and visible. Most helpers
 * forward to the host activity cast to BaseActivity. Permission requests end in permissionSuccess
 * with the request code, either at once or after the system reply.
 */
package com.velnono.zcsk.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnono.zcsk.entity.UserInfo;
import com.velnono.zcsk.util.StringUtil;

import butterknife.ButterKnife;

/**
 * The tabs' and pages' base: inflates getLayoutResource, binds its views, runs onInitView and
 * initData at once and lazyLoad the first time the fragment is shown. The dialogs are the
 * activity's.
 */
public abstract class BaseFragment extends Fragment {

    /** The wait dialog of showDialog(String, Context); callers dismiss it and set it to null. */
    public Dialog waitDialogs;
    private View rootView;
    private boolean prepared;
    /**
     * Set only by the base lazyLoad, so an override that skips super.lazyLoad() runs again each
     * time the fragment is shown.
     */
    private boolean loaded;

    public interface onDialogClick {
        void onClick();
    }

    public abstract int getLayoutResource();

    protected abstract void onInitView(Bundle savedInstanceState);

    protected void initData() {
    }

    /** Runs once, the first time the fragment is visible. */
    protected void lazyLoad() {
        loaded = true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, rootView);
        onInitView(savedInstanceState);
        initData();
        // Set last, so lazyLoad never sees unbound views or data that initData has not yet set up.
        prepared = true;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setUserVisibleHint can arrive before the view exists and is then held back by prepared;
        // this call catches that case once the view is ready.
        loadWhenShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadWhenShown();
    }

    private void loadWhenShown() {
        if (prepared && !loaded && getUserVisibleHint()) {
            lazyLoad();
        }
    }

    private BaseActivity base() {
        // The host must be a BaseActivity, because every forwarding helper below goes through this
        // cast.
        return (BaseActivity) getActivity();
    }

    public UserInfo getCurrentUser() {
        return base().getCurrentUser();
    }

    public void showTip(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void setTextView(int id, String value) {
        // Uses the view kept by onCreateView, so it only works once that method has run.
        setTextView(id, value, rootView);
    }

    public void setTextView(int id, String value, View view) {
        TextView textView = view.findViewById(id);
        // An id missing from the given view is skipped without error.
        if (textView != null) {
            // Every occurrence of the text "null" is removed, so "3室null厅" shows as "3室厅". When
            // StringUtil.stringNotNull rejects the value, the view is cleared.
            textView.setText(StringUtil.stringNotNull(value) ? value.replaceAll("null", "") : "");
        }
    }

    public void showDialog(String text, Context context) {
        waitDialogs = ProgressDialog.show(context, null, text);
    }

    public void showDialog(String title, String content, PermissionsBaseActivity.onDialogClick click) {
        base().showDialog(title, content, click);
    }

    public void showDialog(String title, String content, String btnCancel, String btnOK, PermissionsBaseActivity.onDialogClick click) {
        base().showDialog(title, content, btnCancel, btnOK, click);
    }

    public void showDialogForClick(String title, String content, PermissionsBaseActivity.onDialogClick click) {
        base().showDialogForClick(title, content, click);
    }

    public void showDialogTop(int layout, PermissionsBaseActivity.onDialogClick click) {
        base().showDialogTop(layout, click);
    }

    public void openActivity(Class<?> cls) {
        base().openActivity(cls);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        base().openActivity(cls, bundle);
    }

    public void glide(Context context, String url, ImageView imageView, int placeholder) {
        base().glide(context, url, imageView, placeholder);
    }

    public void showWebView(WebView webView, String content) {
        base().showWebView(webView, content);
    }

    /** Asks for the permissions; fragment.permissionSuccess runs once they are all granted. */
    public void requestPermission(String[] permissions, int requestCode, BaseFragment fragment) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                // Requests the whole array, not only the missing permissions. The reply goes to
                // the given fragment's onRequestPermissionsResult.
                fragment.requestPermissions(permissions, requestCode);
                return;
            }
        }
        // Nothing needed asking, so success is reported at once, before this method returns.
        fragment.permissionSuccess(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays, and no success is reported for it.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            // A single denial among several results cancels the success for the whole request.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        permissionSuccess(requestCode);
    }

    /**
     * Subclasses override this and use requestCode to tell their requests apart.
     */
    public void permissionSuccess(int requestCode) {
    }
}
