/*
 * Stand-in for the Umeng share SDK's UMShareAPI: no share app returns results here, so there is
 * nothing to pass on or release. A sign-in with a platform answers, on the main looper, with this
 * device's account on it: an openid made on the first sign-in and kept in SharedPreferences, a
 * nickname, no head icon.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<>();
        SharedPreferences preferences = activity.getSharedPreferences("umeng_auth", Context.MODE_PRIVATE);
        String openid = preferences.getString(platform.name(), null);
        if (openid == null) {
            openid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(platform.name(), openid).apply();
        }
        data.put("openid", openid);
        data.put("name", "微信用户");
        data.put("iconurl", "");
        data.put("gender", "男");
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 2, data);
            }
        });
    }
}
