/*
 * Fragment that shows a title in a TextView and passes a content string to the inherited
 * showWebView for display in a WebView. newInstance stores both strings in the arguments bundle,
 * and onInitView reads them back once the views are bound.
 */
package com.velnono.zcsk.activity.newhouse;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseFragment;

public class DaoKeFragment extends BaseFragment {

    private static final String KEY = "daoke";
    private static final String KEYS = "daokes";
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.text)
    TextView text;

    /**
     * Content goes under KEY and title under KEYS, the keys onInitView reads.
     */
    public static DaoKeFragment newInstance(String content,String title) {
        DaoKeFragment fragment = new DaoKeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY, content);
        bundle.putString(KEYS, title);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        text.setText(getArguments().getString(KEYS));
        showWebView(webView,getArguments().getString(KEY));
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_daoke;
    }
}
