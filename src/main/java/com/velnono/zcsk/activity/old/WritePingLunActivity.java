/*
 * Lets a user post a comment about a listing by choosing one of four reasons, with extra input
 * needed for two of them. The radio group sets reasonIndex and shows only the matching input
 * block. The submit handler checks the input and blocks comments on the user's own listing, then
 * runs FaBuTask. On success it broadcasts a refresh and closes the screen.
 */
package com.velnono.zcsk.activity.old;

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

public class WritePingLunActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.chengjiaoView)
    RelativeLayout chengjiaoView;
    @BindView(R.id.chongfuView)
    RelativeLayout chongfuView;
    @BindView(R.id.rbYiShou)
    RadioButton rbYiShou;
    @BindView(R.id.rbChengJiao)
    RadioButton rbChengJiao;
    @BindView(R.id.rbXuJia)
    RadioButton rbXuJia;
    @BindView(R.id.rbChong)
    RadioButton rbChong;
    @BindView(R.id.etPrice)
    EditText etPrice;
    @BindView(R.id.bianhao)
    EditText bianhao;
    @BindView(R.id.remark)
    EditText remark;
    /**
     * 0 means no reason is chosen yet; the request still sends it as "0" because the submit checks
     * do not require a choice.
     */
    private int reasonIndex = 0;


    @Override
    protected int setLayoutId() {
        return R.layout.write_pinglun;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Reads the checked id from the group instead of the i argument; reasons 2 and 4 each show
        // their own input block, and the others hide both.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rbYiShou:
                chengjiaoView.setVisibility(View.GONE);
                chongfuView.setVisibility(View.GONE);
                reasonIndex = 1;
                break;
            case R.id.rbChengJiao:
                chengjiaoView.setVisibility(View.VISIBLE);
                chongfuView.setVisibility(View.GONE);
                reasonIndex = 2;
                break;
            case R.id.rbXuJia:
                chengjiaoView.setVisibility(View.GONE);
                chongfuView.setVisibility(View.GONE);
                reasonIndex = 3;
                break;
            case R.id.rbChong:
                chengjiaoView.setVisibility(View.GONE);
                chongfuView.setVisibility(View.VISIBLE);
                reasonIndex = 4;
                break;
        }
    }

    @OnClick(R.id.fabuPing)
    public void onViewClicked() {
        hintKeyboard();
        // Checks run in order and stop at the first failure: missing price, missing
        // duplicate-listing number, then the user trying to comment on their own listing.
        if (rbChengJiao.isChecked() && !StringUtil.stringNotNull(etPrice.getText().toString())) {
            showTip("请输入成交价格");
        } else if (rbChong.isChecked() && !StringUtil.stringNotNull(bianhao.getText().toString())) {
            showTip("请输入重复房源编号");
        } else if (getCurrentUser().getID().equals(getIntent().getStringExtra("userId"))) {
            showTip("不能评价自己发布的房源");
        } else {
            FaBuTask faBuTask = new FaBuTask();
            // The wait dialog is passed the task, and onPostExecute closes it with hideWait.
            showWaitTranslate("正在发布评论...", faBuTask);
            faBuTask.execute();
        }
    }

    class FaBuTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            // Used as the failure message when an exception skips the assignments below.
            String result = "发布评论失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("houseId", getIntent().getStringExtra("id"));
                map.put("reason",reasonIndex+"");
                // The price is sent only for reason 2, and the duplicate-listing number only for
                // reason 4, matching the input block made visible for each.
                if (reasonIndex==2){
                    map.put("price",etPrice.getText().toString());
                }
                if (reasonIndex==4){
                    map.put("housingSourceNo",bianhao.getText().toString());
                }
                map.put("contents",remark.getText().toString());
                String json = HttpUtil.doPost(WritePingLunActivity.this, "SecondHandHouse/PublicPossessorComment", map);
                ActionResult info = ToolUtil.parseResult(json);
                if (info.isSuccess()) {
                    result = "success";
                } else {
                    result = info.getMessage();
                }
            } catch (Exception e1) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String data) {
            hideWait();
            if (data.equals("success")) {
                showTip("发布评论成功");
                // Other screens listening for this action string can reload their comment lists.
                Intent intent = new Intent("write.pinglun.finish.refresh");
                sendBroadcast(intent);
                finish();
            } else {
                showTip(data);
            }
        }
    }

}
