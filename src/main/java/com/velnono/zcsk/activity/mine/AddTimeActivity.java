/*
 * Lets the user pick weekdays plus an on-duty and off-duty clock time, then posts them as a
 * work-time entry to MyInfos/AddWorkTime. onCreate fills the hour and minute label lists that the
 * picker reuses for both time fields. Tapping topView or bottomView opens an
 * OptionsPickerViewHouse and puts the chosen "HH:mm" text into topTime or bottomTime. Tapping
 * baocun checks the inputs and runs BaoCunTask, which reads the same views, builds the request
 * and, on success, broadcasts a refresh and closes the screen.
 */
package com.velnono.zcsk.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.util.picker.OptionsPickerViewHouse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddTimeActivity extends BaseActivity{
    @BindView(R.id.one)
    CheckBox one;
    @BindView(R.id.two)
    CheckBox two;
    @BindView(R.id.three)
    CheckBox three;
    @BindView(R.id.four)
    CheckBox four;
    @BindView(R.id.five)
    CheckBox five;
    @BindView(R.id.six)
    CheckBox six;
    @BindView(R.id.seven)
    CheckBox seven;
    @BindView(R.id.topTime)
    TextView topTime;
    @BindView(R.id.bottomTime)
    TextView bottomTime;
    /**
     * Recreated on every Select call, so it only ever holds the most recently opened picker.
     */
    private OptionsPickerViewHouse<String> mOpv;
    /**
     * Hour labels "00" to "23", filled once in onCreate and used as the picker's first column;
     * mListRight holds the minute labels for the second column.
     */
    private ArrayList<String> mListLeft = new ArrayList<>();
    private ArrayList<String> mListRight = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.add_time;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //时
        for (int i = 0; i < 24; i++){
            if (i < 10){
                mListLeft.add("0" + i);
            }else {
                mListLeft.add("" + i);
            }
        }
        //分
        for (int i = 0; i < 60; i++){
            if (i < 10){
                mListRight.add("0" + i);
            }else {
                mListRight.add("" + i);
            }
        }
    }


    @OnClick({R.id.baocun, R.id.topView, R.id.bottomView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.baocun:
                // Saving needs at least one day checked; BaoCunTask relies on this when it strips
                // its trailing comma.
                if (one.isChecked() || two.isChecked() || three.isChecked() || four.isChecked()
                || five.isChecked() || six.isChecked() || seven.isChecked()){
                    // Both times must pass StringUtil.stringNotNull before the entry is
                    // submitted.
                    if (StringUtil.stringNotNull(topTime.getText().toString())
                            &&  StringUtil.stringNotNull(bottomTime.getText().toString())){
                        new BaoCunTask().execute();
                    }else {
                        showTip("请选择时间");
                    }
                }else {
                    showTip("请选择日期");
                }
                break;
            case R.id.topView:
                // Mode 2 builds a two-column hour and minute picker; the picked text goes to the
                // view whose id is passed last.
                Select(2, mListLeft, mListRight, null,R.id.topTime);
                break;
            case R.id.bottomView:
                Select(2, mListLeft, mListRight, null, R.id.bottomTime);
                break;
        }
    }
    /**
     * columnCount decides how the picked labels are joined: 1 uses only listOne, 2 gives hour:minute,
     * and any other value concatenates all three. listThree is only read in that last case, so it
     * may be null when columnCount is 1 or 2.
     */
    private void Select(final int columnCount, final ArrayList<String> listOne, final ArrayList<String> listTwo,
                        final ArrayList<String> listThree, final int id) {
        mOpv = new OptionsPickerViewHouse<>(this, columnCount);
        mOpv.setTitle("选择城市");
        mOpv.setPicker(listOne, listTwo, listThree, false);
        mOpv.setCyclic(false, false, false);
        // Each open starts at the first entries, "00" and "00", not at the field's current value.
        mOpv.setSelectOptions(0, 0, 0);
        mOpv.setOnoptionsSelectListener(new OptionsPickerViewHouse.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String tx;
                if (columnCount == 1){
                    tx = listOne.get(options1);
                }else if (columnCount == 2){
                    // For example, options1 = 9 and option2 = 30 give "09" + ":" + "30", which is
                    // "09:30".
                    tx = listOne.get(options1) + ":" + listTwo.get(option2);
                }else {
                    tx = listOne.get(options1) + listTwo.get(option2) + listThree.get(options3);
                }
                setTextView(id, tx);
            }
        });
        hintKeyboard();
        mOpv.show();
    }

    class BaoCunTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            // Returned unchanged if the request throws, so onPostExecute then shows this failure
            // text.
            String res = "添加打卡时间失败";
            try {
                // Boxes one to seven map to day numbers 1 to 7, each appended with a trailing
                // comma.
                String sundayDay = "";
                Map<String, String> map = new HashMap<>();
                if (one.isChecked()){
                    sundayDay += "1,";
                }
                if (two.isChecked()){
                    sundayDay += "2,";
                }
                if (three.isChecked()){
                    sundayDay += "3,";
                }
                if (four.isChecked()){
                    sundayDay += "4,";
                }
                if (five.isChecked()){
                    sundayDay += "5,";
                }
                if (six.isChecked()){
                    sundayDay += "6,";
                }
                if (seven.isChecked()){
                    sundayDay += "7,";
                }
                // Drops the final comma: with one and three checked, "1,3," becomes "1,3".
                map.put("SundayDay", sundayDay.substring(0, sundayDay.length() - 1));
                map.put("OnDutyTime", topTime.getText().toString());
                map.put("OutDutyTime", bottomTime.getText().toString());
                String resResult = HttpUtil.doPost(AddTimeActivity.this, "MyInfos/AddWorkTime", map);
                ActionResult result = ToolUtil.parseResult(resResult);
                if (result.isSuccess()){
                    res = "success";
                }else {
                    // On failure the server's message is returned, and onPostExecute shows it as a
                    // tip.
                    res = result.getMessage();
                }
            } catch (Exception e) {
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the exact string "success" counts as done. The broadcast on add.address.refresh
            // carries type "time" so receivers can tell this kind of change apart, and it is sent
            // before this screen finishes.
            if (result.equals("success")){
                Intent it = new Intent("add.address.refresh");
                it.putExtra("type","time");
                sendBroadcast(it);
                finish();
            }else {
                showTip(result);
            }
        }
    }
}
