/*
 * Hands credentials to UserLoginTask through login, which takes six strings in a fixed order:
 * openid, head icon, nickname, sex, phone and password. The phone button fills only the last two
 * and leaves the four WeChat values empty. The WeChat button fills the first four from the
 * platform profile and leaves phone and password empty. login shows a waiting dialog, and the
 * completion callback dismisses it before it acts on the result.
 */
package com.velnono.zcsk.activity;

import android.content.Intent;
import android.widget.EditText;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.login.XieYiActivity;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.UserLoginTask;
import com.velnono.zcsk.util.DataUtil;
import com.velnono.zcsk.util.StringUtil;

import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Sign-in with phone and password, or with WeChat. On success the sign-in is remembered and the
 * main screen opens; a failure shows the server's message.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.editPhone)
    EditText editPhone;
    @BindView(R.id.editPassword)
    EditText editPassword;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @OnClick(R.id.btnLogin)
    public void onLogin() {
        // The phone number is trimmed, so spaces alone count as empty; the password is taken
        // exactly as typed.
        String phone = editPhone.getText().toString().trim();
        String password = editPassword.getText().toString();
        // A field that fails StringUtil.stringNotNull stops here with its own tip, and no request
        // is sent.
        if (!StringUtil.stringNotNull(phone)) {
            showTip("请输入手机号");
            return;
        }
        if (!StringUtil.stringNotNull(password)) {
            showTip("请输入密码");
            return;
        }
        login("", "", "", "", phone, password);
    }

    @OnClick(R.id.btnWeChat)
    public void onWeChat() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The profile's openid, iconurl, name and gender keys fill the first four login
                // arguments, in that order.
                login(data.get("openid"), data.get("iconurl"), data.get("name"), data.get("gender"), "", "");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                showTip("微信登录失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    @OnClick(R.id.txtXieYi)
    public void onXieYi() {
        Intent intent = new Intent(this, XieYiActivity.class);
        intent.putExtra("title", "用户协议");
        startActivity(intent);
    }

    private void login(String openid, String headIcon, String nickName, String sex, String phone, String password) {
        showDialog("登录中...", this);
        new UserLoginTask(this, new UserLoginTask.OnLoginComplete() {
            @Override
            public void onComplete(ActionResult actionResult) {
                // Dismissed and set to null before the result is read, whether the sign-in
                // succeeded or failed.
                if (waitDialogs != null) {
                    waitDialogs.dismiss();
                    waitDialogs = null;
                }
                if (actionResult.isSuccess()) {
                    // The isLogin flag is stored before the main screen opens, and finish closes
                    // this screen so Back does not return to it.
                    DataUtil.putBoolean(LoginActivity.this, "isLogin", true);
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    showTip(actionResult.getMessage());
                }
            }
        }).execute(openid, headIcon, nickName, sex, phone, password);
    }
}
