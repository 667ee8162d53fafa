/*
 * Edits one profile text chosen by the intent extra "type": "1" means the good-at-business text
 * (Begoodat), and anything else means the self-introduction. onCreate sets the title and fills in
 * the current user's value. The title-right click rejects empty text with a tip for that type, and
 * otherwise posts the text to MyInfos/UpdateUserInfo. On success the screen broadcasts
 * "action.login.success" and closes.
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

public class WriteContentActivity extends BaseActivity{
    @BindView(R.id.etContent)
    EditText etContent;

    @Override
    protected int setLayoutId() {
        return R.layout.write_content;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "type" extra must be present. The same test is repeated in the click handler and in
        // the task, so the title, tip and parameter name always match.
        if(getIntent().getStringExtra("type").equals("1")){
            setTextView(R.id.title,"擅长业务");
            if(StringUtil.stringNotNull(getCurrentUser().getBegoodat())){
                setTextView(R.id.etContent, getCurrentUser().getBegoodat());
            }
        }else{
            setTextView(R.id.title,"自我介绍");
            if(StringUtil.stringNotNull(getCurrentUser().getIntroduce())){
                setTextView(R.id.etContent, getCurrentUser().getIntroduce());
            }
        }
    }

    @OnClick(R.id.ivTitleRight)
    public void onViewClicked() {
        if(!StringUtil.stringNotNull(etContent.getText().toString())){
            if(getIntent().getStringExtra("type").equals("1")){
                showTip("擅长业务不能为空");
            }else{
                showTip("自我介绍不能为空");
            }
        }else{
            new BaoCunTask().execute();
        }
    }

    class BaoCunTask extends AsyncTask{
        @Override
        public String doInBackground(String[] param) {

            try {
                Map<String, String> params = new HashMap<>();
                // Only the one field is sent, under the key "Begoodat" for type 1 and "introduce"
                // otherwise.
                if(getIntent().getStringExtra("type").equals("1")){
                    params.put("Begoodat", etContent.getText().toString());
                }else{
                    params.put("introduce", etContent.getText().toString());
                }
                String json = HttpUtil.doPost(WriteContentActivity.this, "MyInfos/UpdateUserInfo", params);

                ActionResult ar = ToolUtil.parseResult(json);

                if (ar.isSuccess()) {
                    return "success";
                } else {
                    return ar.getMessage();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // An exception becomes a save-failed message, which onPostExecute shows as a tip.
                return "数据保存失败";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if(result.equals("success")){
                showTip("保存成功");

                // Sent before finish so that any receiver registered for this action learns of the
                // update.
                Intent intent = new Intent("action.login.success");
                sendBroadcast(intent);
                finish();
            }else{
                showTip(result);
            }
        }
    }
}
