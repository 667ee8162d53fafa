/*
 * Edits the user's years in the trade. The stored Employment value ends with the unit "年".
 * onCreate strips it for editing and saving appends it again, so the field holds only the number.
 * Saving rejects empty input and closes without a request when the value is unchanged. Otherwise
 * it posts Employment to MyInfos/UpdateUserInfo, then broadcasts "action.login.success" and
 * finishes on success.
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

public class WriteNianXianActivity extends BaseActivity{
    @BindView(R.id.etNian)
    EditText etNian;

    @Override
    protected int setLayoutId() {
        return R.layout.write_nianxian;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(StringUtil.stringNotNull(getCurrentUser().getEmployment())){
            // For example, a stored "5年" is shown as "5".
            setTextView(R.id.etNian, getCurrentUser().getEmployment().replace("年", ""));
        }else{
            etNian.setHint("请输入从业年限");
        }
    }

    @OnClick(R.id.ivTitleRight)
    public void onViewClicked() {
        if(!StringUtil.stringNotNull(etNian.getText().toString())){
            showTip("从业年限不能为空");
        }else if((etNian.getText().toString() + "年").equals(getCurrentUser().getEmployment())){
            finish();
        }else{
            new BaoCunTask().execute();
        }
    }

    class BaoCunTask extends AsyncTask{
        @Override
        public String doInBackground(String[] param) {
            // Replaced by "success", the server's message, or a save-failed message on exception.
            String result = "";
            try {
                Map<String, String> params = new HashMap<>();
                params.put("Employment", etNian.getText().toString() + "年");
                String json = HttpUtil.doPost(WriteNianXianActivity.this, "MyInfos/UpdateUserInfo", params);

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

                Intent intent = new Intent("action.login.success");
                sendBroadcast(intent);
                finish();
            }else{
                showTip(result);
            }
        }
    }
}
