package com.velnono.zcsk.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享之后的回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
