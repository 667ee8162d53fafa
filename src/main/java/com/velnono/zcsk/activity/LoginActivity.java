package com.velnono.zcsk.activity;

import android.content.Intent;
import android.widget.EditText;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.UserLoginTask;
import com.velnono.zcsk.util.DataUtil;
import com.velnono.zcsk.util.StringUtil;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Sign-in with phone and password. On success the sign-in is remembered and the main screen
 * opens; a failure shows the server's message.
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
        String phone = editPhone.getText().toString().trim();
        String password = editPassword.getText().toString();
        if (!StringUtil.stringNotNull(phone)) {
            showTip("请输入手机号");
            return;
        }
        if (!StringUtil.stringNotNull(password)) {
            showTip("请输入密码");
            return;
        }
        showDialog("登录中...", this);
        new UserLoginTask(this, new UserLoginTask.OnLoginComplete() {
            @Override
            public void onComplete(ActionResult actionResult) {
                if (waitDialogs != null) {
                    waitDialogs.dismiss();
                    waitDialogs = null;
                }
                if (actionResult.isSuccess()) {
                    DataUtil.putBoolean(LoginActivity.this, "isLogin", true);
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    finish();
                } else {
                    showTip(actionResult.getMessage());
                }
            }
        }).execute("", "", "", "", phone, password);
    }
}
