/*
 * Builds a saved search condition from the keyword box and min/max range boxes and posts it to the
 * server, and the intent's "type" extra picks the variant. onCreate reads "type": "1" shows the
 * RoomAge row and labels the price in ten-thousand yuan, and any other value hides that row and
 * labels the field as rent. A submit click hides the keyboard and starts SubmitTask. SubmitTask
 * turns each filled range into a "low,high" string, picks the endpoint from the same "type" extra
 * and returns either the sentinel "success" or a message to show. On success it broadcasts
 * "add.guanzhu.tiaojian" and closes the screen.
 */
package com.velnono.zcsk.activity.old;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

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

public class GuanZhuTiaoJianActivity extends BaseActivity {
    /**
     * Sent as "Keywords" on every submit, even when empty.
     */
    @BindView(R.id.etText)
    EditText etText;
    /**
     * Each min/max pair below is read as one range on submit, and either side may be left empty.
     */
    @BindView(R.id.minPrice)
    EditText minPrice;
    @BindView(R.id.maxPrice)
    EditText maxPrice;
    @BindView(R.id.minMian)
    EditText minMian;
    @BindView(R.id.maxMian)
    EditText maxMian;
    @BindView(R.id.minHu)
    EditText minHu;
    @BindView(R.id.maxHu)
    EditText maxHu;
    @BindView(R.id.minCeng)
    EditText minCeng;
    @BindView(R.id.maxCeng)
    EditText maxCeng;
    @BindView(R.id.minLing)
    EditText minLing;
    @BindView(R.id.maxLing)
    EditText maxLing;
    /**
     * Visible only for type "1", which is also the only case in which the RoomAge range is sent.
     */
    @BindView(R.id.lineaLing)
    LinearLayout lineaLing;

    @Override
    protected int setLayoutId() {
        return R.layout.guanzhu_tiaojian;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the caller always supplies the "type" extra, and the same comparison is repeated
        // in SubmitTask, so both must agree on the value "1".
        if (getIntent().getStringExtra("type").equals("1")) {
            lineaLing.setVisibility(View.VISIBLE);
            setTextView(R.id.priceTxt, "价格（万元）");
        } else {
            lineaLing.setVisibility(View.GONE);
            setTextView(R.id.priceTxt, "租金");
        }
    }

    @OnClick(R.id.submit)
    public void onViewClicked() {
        // The keyboard is hidden before the task starts so that the result tip is not covered by
        // it.
        hintKeyboard();
        new SubmitTask().execute();
    }

    /**
     * Reads the input fields, builds the parameter map and posts it, and the string returned here
     * is the one onPostExecute checks for "success".
     */
    class SubmitTask extends AsyncTask {
        @Override
        public String doInBackground(String... voids) {
            // Returned unchanged when anything in the try block throws, for example on a number
            // that does not parse.
            String message = "添加关注条件失败";
            try {
                Map<String, String> params = new HashMap<>();
                // RoomAge is only added for type "1", so the rent variant never sends an age range
                // even if the hidden fields hold text.
                if (getIntent().getStringExtra("type").equals("1")) {
                    // Range rule shared by every field below: only min gives "min,0", only max
                    // gives "0,max", and both give the two values in ascending order, while
                    // leaving both empty leaves the key out entirely.
                    if (StringUtil.stringNotNull(minLing.getText().toString()) || StringUtil.stringNotNull(maxLing.getText().toString())) {
                        //如果只填写最低值
                        if (StringUtil.stringNotNull(minLing.getText().toString()) && !StringUtil.stringNotNull(maxLing.getText().toString())) {
                            params.put("RoomAge", minLing.getText().toString() + ",0");
                        } else if (!StringUtil.stringNotNull(minLing.getText().toString()) && StringUtil.stringNotNull(maxLing.getText().toString())) {
                            params.put("RoomAge", "0," + maxLing.getText().toString());
                        } else if (Integer.parseInt(minLing.getText().toString()) <= Integer.parseInt(maxLing.getText().toString())) {
                            params.put("RoomAge", minLing.getText().toString() + "," + maxLing.getText().toString());
                        } else {
                            params.put("RoomAge", maxLing.getText().toString() + "," + minLing.getText().toString());
                        }
                    }
                }
                // Price uses the same scheme, so a min of 50 with an empty max sends "50,0".
                if (StringUtil.stringNotNull(minPrice.getText().toString()) || StringUtil.stringNotNull(maxPrice.getText().toString())) {
                    //如果只填写最低值
                    if (StringUtil.stringNotNull(minPrice.getText().toString()) && !StringUtil.stringNotNull(maxPrice.getText().toString())) {
                        params.put("price", minPrice.getText().toString() + ",0");
                    } else if (!StringUtil.stringNotNull(minPrice.getText().toString()) && StringUtil.stringNotNull(maxPrice.getText().toString())) {
                        params.put("price", "0," + maxPrice.getText().toString());
                    } else if (Integer.parseInt(minPrice.getText().toString()) <= Integer.parseInt(maxPrice.getText().toString())) {
                        params.put("price", minPrice.getText().toString() + "," + maxPrice.getText().toString());
                    } else {
                        params.put("price", maxPrice.getText().toString() + "," + minPrice.getText().toString());
                    }
                }
                // Acreage range, with the same empty-side and swap rules.
                if (StringUtil.stringNotNull(minMian.getText().toString()) || StringUtil.stringNotNull(maxMian.getText().toString())) {
                    //如果只填写最低值
                    if (StringUtil.stringNotNull(minMian.getText().toString()) && !StringUtil.stringNotNull(maxMian.getText().toString())) {
                        params.put("acreage", minMian.getText().toString() + ",0");
                    } else if (!StringUtil.stringNotNull(minMian.getText().toString()) && StringUtil.stringNotNull(maxMian.getText().toString())) {
                        params.put("acreage", "0," + maxMian.getText().toString());
                    } else if (Integer.parseInt(minMian.getText().toString()) <= Integer.parseInt(maxMian.getText().toString())) {
                        params.put("acreage", minMian.getText().toString() + "," + maxMian.getText().toString());
                    } else {
                        params.put("acreage", maxMian.getText().toString() + "," + minMian.getText().toString());
                    }
                }
                // houseType range, with the same rules.
                if (StringUtil.stringNotNull(minHu.getText().toString()) || StringUtil.stringNotNull(maxHu.getText().toString())) {
                    //如果只填写最低值
                    if (StringUtil.stringNotNull(minHu.getText().toString()) && !StringUtil.stringNotNull(maxHu.getText().toString())) {
                        params.put("houseType", minHu.getText().toString() + ",0");
                    } else if (!StringUtil.stringNotNull(minHu.getText().toString()) && StringUtil.stringNotNull(maxHu.getText().toString())) {
                        params.put("houseType", "0," + maxHu.getText().toString());
                    } else if (Integer.parseInt(minHu.getText().toString()) <= Integer.parseInt(maxHu.getText().toString())) {
                        params.put("houseType", minHu.getText().toString() + "," + maxHu.getText().toString());
                    } else {
                        params.put("houseType", maxHu.getText().toString() + "," + minHu.getText().toString());
                    }
                }
                // storey range, with the same rules.
                if (StringUtil.stringNotNull(minCeng.getText().toString()) || StringUtil.stringNotNull(maxCeng.getText().toString())) {
                    //如果只填写最低值
                    if (StringUtil.stringNotNull(minCeng.getText().toString()) && !StringUtil.stringNotNull(maxCeng.getText().toString())) {
                        params.put("storey", minCeng.getText().toString() + ",0");
                    } else if (!StringUtil.stringNotNull(minCeng.getText().toString()) && StringUtil.stringNotNull(maxCeng.getText().toString())) {
                        params.put("storey", "0," + maxCeng.getText().toString());
                    } else if (Integer.parseInt(minCeng.getText().toString()) <= Integer.parseInt(maxCeng.getText().toString())) {
                        params.put("storey", minCeng.getText().toString() + "," + maxCeng.getText().toString());
                    } else {
                        params.put("storey", maxCeng.getText().toString() + "," + minCeng.getText().toString());
                    }
                }
                params.put("Keywords", etText.getText().toString());
                String json;
                // The type "1" variant posts to the SecondHandHouse endpoint and every other type
                // posts to the TenementHouse endpoint.
                if (getIntent().getStringExtra("type").equals("1")) {
                    json = HttpUtil.doPost(GuanZhuTiaoJianActivity.this, "SecondHandHouse/FollowWithInterest", params);

                } else {
                    json = HttpUtil.doPost(GuanZhuTiaoJianActivity.this, "TenementHouse/TenementFollowWith", params);

                }
                ActionResult result = ToolUtil.parseResult(json);
                // Only a successful parse yields the sentinel, and otherwise the server's own
                // message replaces the default.
                if (result.isSuccess()) {
                    return "success";
                } else {
                    message = result.getMessage();
                }
            } catch (Exception ex) {
            }
            return message;

        }

        @Override
        protected void onPostExecute(String result) {
            hideWait();
            // The comparison uses the sentinel, so any other string is shown to the user as the
            // failure text.
            if (result.equals("success")) {
                showTip("添加关注条件成功");
                // Any screen registered for this action is told that a condition was added, and
                // then this screen closes.
                Intent intent = new Intent("add.guanzhu.tiaojian");
                sendBroadcast(intent);
                finish();
            } else {
                showTip(result);
            }
        }
    }
}
