/*
 * Lets the user pick one of four share kinds. On submit it copies the text handed in by the caller
 * to the clipboard, broadcasts the chosen kind and closes. The index field is the only selection
 * state: each option tap rewrites it and repaints all four markers, so exactly one shows as
 * selected.
 */
package com.velnono.zcsk.activity.old;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;

/**
 * 选择分享
 */

public class ChooseShareActivity extends BaseActivity {
    @BindView(R.id.img01)
    ImageView img01;
    @BindView(R.id.img02)
    ImageView img02;
    @BindView(R.id.img03)
    ImageView img03;
    @BindView(R.id.img04)
    ImageView img04;
    private int index = 1; // 1.海报  2.视频   3.连接   4.文案
    /**
     * Text to copy. It stays empty when the launching intent carries no extras, so submit then
     * copies an empty string.
     */
    String content = "";

    @Override
    protected int setLayoutId() {
        return R.layout.choose_share;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the first option as selected to match the initial index of 1.
        img01.setBackgroundResource(R.drawable.quan_xuan);
        if (getIntent().getExtras() != null) {
            // If extras exist but lack this key, getStringExtra returns null and content becomes
            // null.
            content = getIntent().getStringExtra("content");
        }
    }

    @OnClick({R.id.submit, R.id.lianjie, R.id.shipin, R.id.haibao, R.id.ruanwen})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit:
                // Copies content under the label kkk, then sends share.refresh with the current
                // index. For example, tapping the ruanwen row and then submit broadcasts index 4.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData textCd = ClipData.newPlainText("kkk", content);
                clipboard.setPrimaryClip(textCd);
                Intent intent = new Intent("share.refresh");
                intent.putExtra("index",index);
                sendBroadcast(intent);
                // The choice leaves this screen only through the broadcast sent just above; no
                // result is set before finishing.
                finish();
                break;
            case R.id.haibao:
                // Each option case sets index and resets all four images, so the previously chosen
                // marker is cleared whatever it was.
                index = 1;
                img01.setBackgroundResource(R.drawable.quan_xuan);
                img02.setBackgroundResource(R.drawable.quan_weixuan);
                img03.setBackgroundResource(R.drawable.quan_weixuan);
                img04.setBackgroundResource(R.drawable.quan_weixuan);
                break;
            case R.id.shipin:
                index = 2;
                img01.setBackgroundResource(R.drawable.quan_weixuan);
                img02.setBackgroundResource(R.drawable.quan_xuan);
                img03.setBackgroundResource(R.drawable.quan_weixuan);
                img04.setBackgroundResource(R.drawable.quan_weixuan);
                break;
            case R.id.lianjie:
                index = 3;
                img01.setBackgroundResource(R.drawable.quan_weixuan);
                img02.setBackgroundResource(R.drawable.quan_weixuan);
                img03.setBackgroundResource(R.drawable.quan_xuan);
                img04.setBackgroundResource(R.drawable.quan_weixuan);
                break;
            case R.id.ruanwen:
                index = 4;
                img01.setBackgroundResource(R.drawable.quan_weixuan);
                img02.setBackgroundResource(R.drawable.quan_weixuan);
                img03.setBackgroundResource(R.drawable.quan_weixuan);
                img04.setBackgroundResource(R.drawable.quan_xuan);
                break;
        }
    }
}
