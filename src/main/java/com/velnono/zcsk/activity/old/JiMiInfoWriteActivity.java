/*
 * Displays the jimi_info_write layout and adds no behaviour beyond what BaseActivity provides.
 */
package com.velnono.zcsk.activity.old;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;

public class JiMiInfoWriteActivity extends BaseActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.jimi_info_write;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
