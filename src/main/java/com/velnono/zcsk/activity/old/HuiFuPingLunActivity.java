/*
 * Posts a reply to a comment. The comment id comes from the intent's "id" extra and the reply text
 * comes from the one input box. A submit click first checks that the trimmed text is not empty and
 * only then starts HuiFuTask. The "type" extra chooses both the endpoint and the refresh broadcast
 * sent on success, after which the screen closes.
 */
package com.velnono.zcsk.activity.old;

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

public class HuiFuPingLunActivity extends BaseActivity {
    @BindView(R.id.etContent)
    EditText etContent;

    @Override
    protected int setLayoutId() {
        return R.layout.huifu_pinglun;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @OnClick(R.id.submit)
    public void onViewClicked() {
        //检测数据是否可提交
        if (!StringUtil.stringNotNull(etContent.getText().toString().trim())) {
            showTip("请填写回复内容");
        } else {
            new HuiFuTask().execute();
        }
    }

    class HuiFuTask extends AsyncTask {
        @Override
        public String doInBackground(String... voids) {
            String message = "回复评论失败";
            try {
                Map<String, String> params = new HashMap<>();
                // The "id" extra is sent as zid, so the caller must supply it along with "type".
                params.put("zid", getIntent().getStringExtra("id"));
                params.put("contents", etContent.getText().toString());
                String json;
                // Type "1" posts to the SecondHandHouse endpoint and every other type posts to the
                // TenementHouse endpoint.
                if (getIntent().getStringExtra("type").equals("1")) {
                    json = HttpUtil.doPost(HuiFuPingLunActivity.this, "SecondHandHouse/ReplyComment", params);

                } else {
                    json = HttpUtil.doPost(HuiFuPingLunActivity.this, "TenementHouse/TenementReplyComment", params);

                }
                ActionResult result = ToolUtil.parseResult(json);
                if (result.isSuccess()) {
                    return "success";
                } else {
                    message = result.getMessage();
                }
            } catch (Exception ex) {
            }
            // This is either the server's message or the default failure text when the request or
            // parsing throws.
            return message;

        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                showTip("回复评论成功");
                // The comment list (TotalPingLunActivity) listens for the first action for both
                // types; a rental's screens also listen for the ".rent" one, as
                // WritePingLunRentActivity sends both.
                if (getIntent().getStringExtra("type").equals("1")) {
                    Intent intent = new Intent("write.pinglun.finish.refresh");
                    sendBroadcast(intent);
                } else {
                    Intent intent = new Intent("write.pinglun.finish.refresh.rent");
                    sendBroadcast(intent);
                    sendBroadcast(new Intent("write.pinglun.finish.refresh"));
                }
                finish();
            } else {
                showTip(result);
            }
        }
    }
}
