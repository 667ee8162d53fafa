/*
 * Lets a user post a comment on a rental listing, choosing a reason with radio buttons and adding
 * optional remarks. Checking a button records a reason code and shows the listing-number field
 * only for the duplicate reason. The submit click validates the input, then runs FaBuTask in the
 * background. The task builds a form from the Intent extra "id", the current reasonIndex and the
 * two EditTexts, and returns either a fixed "success" marker or a message. On success it sends two
 * refresh broadcasts and closes the activity.
 */
package com.velnono.zcsk.activity.rent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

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

public class WritePingLunRentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.chongfuView)
    RelativeLayout chongfuView;
    @BindView(R.id.rbChengJiao)
    RadioButton rbChengJiao;
    @BindView(R.id.rbChong)
    RadioButton rbChong;
    @BindView(R.id.bianhao)
    EditText bianhao;
    @BindView(R.id.remark)
    EditText remark;
    // reason code sent with the comment: 2 成交, 3 虚假, 4 重复
    private int reasonIndex = 0;

    @Override
    protected int setLayoutId(){
        return R.layout.write_pinglun_rent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // radioGroup is used here, so it must already be bound by the time super.onCreate returns.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Reads the group's checked id rather than the i argument; the radioGroup parameter
        // shadows the field. An id not listed changes nothing. Until some button is checked,
        // reasonIndex stays 0 and "0" is sent as the reason.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rbChengJiao:
                chongfuView.setVisibility(View.GONE);
                reasonIndex = 2;
                break;
            case R.id.rbChong:
                chongfuView.setVisibility(View.VISIBLE);
                reasonIndex = 4;
                break;
            case R.id.rbXuJia:
                chongfuView.setVisibility(View.GONE);
                reasonIndex = 3;
                break;
        }
    }

    @OnClick(R.id.fabuPing)
    public void onViewClicked() {
        hintKeyboard();
        // The checks run in order. The duplicate reason needs a listing number, then the user may
        // not comment on a listing whose "userId" extra equals their own ID. Only when both checks
        // pass is the task started. If the "userId" extra is missing, equals returns false and the
        // post goes ahead.
        if (rbChong.isChecked() && !StringUtil.stringNotNull(bianhao.getText().toString())) {
            showTip("请输入重复房源编号");
        } else if (getCurrentUser().getID().equals(getIntent().getStringExtra("userId"))) {
            showTip("不能评论自己发布的房源");
        } else {
            FaBuTask faBuTask = new FaBuTask();
            showWaitTranslate("正在发布评论...", faBuTask);
            faBuTask.execute();
        }
    }

    class FaBuTask extends AsyncTask{
        @Override
        public String doInBackground(String[] params) {
            // Any exception, such as a failed request or parse, is swallowed, and this default
            // message becomes the result.
            String state = "发布评论失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("houseId", getIntent().getStringExtra("id"));
                map.put("reason", reasonIndex + "");
                // The listing number is sent only for reason 4, which is the reason for which
                // onCheckedChanged shows its input field.
                if (reasonIndex == 4) {
                    map.put("housingSourceNo", bianhao.getText().toString());
                }
                map.put("contents", remark.getText().toString());
                String strResult = HttpUtil.doPost(WritePingLunRentActivity.this, "TenementHouse/PublicPossessorComment", map);
                ActionResult result = ToolUtil.parseResult(strResult);
                // "success" is a marker that onPostExecute compares against; any other string is
                // shown to the user as the error text.
                if (result.isSuccess()) {
                    state = "success";
                } else {
                    state = result.getMessage();
                }
            } catch (Exception e) {}
            return state;
        }

        @Override
        protected void onPostExecute(String state) {
            hideWait();
            if (state.equals("success")) {
                showTip("发布评论成功");
                // Two broadcast actions are sent so that receivers registered for either one can
                // refresh before this screen finishes.
                Intent intent = new Intent("write.pinglun.finish.refresh");
                Intent intent2 = new Intent("write.pinglun.finish.refresh.rent");
                sendBroadcast(intent);
                sendBroadcast(intent2);
                finish();
            } else {
                showTip(state);
            }
        }
    }
}
