/*
 * Activity that only sets its layout to new_add_photo and adds no behaviour beyond BaseActivity's
 * onCreate.
 */
package com.velnono.zcsk.activity.old;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;

public class NewAddPhotoActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.new_add_photo;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
