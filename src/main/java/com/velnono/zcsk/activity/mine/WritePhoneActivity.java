/*
 * Edits the user's phone number, filled in from the current user. The click requires non-empty
 * text of at least 11 characters. It closes without a request if the text equals the stored phone,
 * and otherwise posts Phone to MyInfos/UpdateUserInfo. On success it shows a tip, broadcasts
 * "action.login.success" and finishes; on failure it shows the server's message or a save-failed
 * message.
 */
package com.velnono.zcsk.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

public class WritePhoneActivity extends BaseActivity{
    @BindView(R.id.etPhone)
    EditText etPhone;

    @Override
    protected int setLayoutId() {
        return R.layout.write_phone;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTextView(R.id.etPhone, getCurrentUser().getPhone());
    }

    @OnClick(R.id.ivTitleRight)
    public void onViewClicked() {
        if(!StringUtil.stringNotNull(etPhone.getText().toString())){
            showTip("手机号不能为空");
        }else if(etPhone.getText().toString().length() < 11){
            showTip("手机号格式错误");
        }else if(getCurrentUser().getPhone().equals(etPhone.getText().toString())){
            finish();
        }else{
            new BaoCunTask().execute();
        }
    }

    class BaoCunTask extends AsyncTask{
        @Override
        public String doInBackground(String[] param) {
            String result = "";
            try {
                Map<String, String> params = new HashMap<>();
                params.put("Phone", etPhone.getText().toString());
                String json = HttpUtil.doPost(WritePhoneActivity.this, "MyInfos/UpdateUserInfo", params);

                ActionResult ar = ToolUtil.parseResult(json);

                if (ar.isSuccess()) {
                    result = "success";
                } else {
                    result = ar.getMessage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                result = "数据保存失败";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if(result.equals("success")){
                showTip("保存成功");

                // Sent before finish so that any receiver registered for this action learns of the
                // new phone.
                Intent intent = new Intent("action.login.success");
                sendBroadcast(intent);
                finish();
            }else{
                showTip(result);
            }
        }
    }
}
