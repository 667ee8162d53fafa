/*
 * When the screen is created, fills four text views once from the current user's getContactName,
 * getContactPhone, getWechatNo and getBankNo values; they are not refreshed afterwards.
 */
package com.velnono.zcsk.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;

public class ContactUsActivity extends BaseActivity {
    @Override
    protected int setLayoutId() {
        return R.layout.contact_us;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTextView(R.id.name,getCurrentUser().getContactName());
        setTextView(R.id.phone,getCurrentUser().getContactPhone());
        setTextView(R.id.wx,getCurrentUser().getWechatNo());
        setTextView(R.id.card,getCurrentUser().getBankNo());
    }
}
