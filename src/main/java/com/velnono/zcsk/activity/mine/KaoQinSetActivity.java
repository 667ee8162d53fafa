/*
 * Shows the attendance settings: a list of work addresses and a list of work-time rules. Each list
 * is loaded from a MyInfos endpoint by its own AsyncTask and rendered by inflating one row view
 * per record into a LinearLayout. Both tasks run once in onCreate and again whenever the
 * action.baocun.kaoqin broadcast arrives, so another screen can trigger a reload. The delete
 * button removes the rules on the server and clears both containers, and the edit button opens
 * AddKaoQinActivity. Each task overwrites a shared list field in doInBackground, and its
 * onPostExecute then reads that field.
 */
package com.velnono.zcsk.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤设置主界面
 */
public class KaoQinSetActivity extends BaseActivity {
    @BindView(R.id.addressView)
    LinearLayout addressView;
    @BindView(R.id.timeView)
    LinearLayout timeView;
    @BindView(R.id.bossQuan)
    LinearLayout bossQuan;

    /**
     * Each load task replaces these lists wholesale with the server's result list, and they are
     * then read on the main thread to build rows.
     */
    private List<Map<String, String>> addressList = new ArrayList<>();
    private List<Map<String, String>> timeList = new ArrayList<>();

    /**
     * Registered in onCreate and unregistered in onDestroy; any matching broadcast reloads both
     * sections.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            new KaoQinaddressTask().execute();
            new KaoQinTimeTask().execute();
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.kaoqin_set;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter1 = new IntentFilter("action.baocun.kaoqin");
        registerReceiver(receiver, filter1);
        // The bossQuan section is shown only when the current user's position is exactly 老板; any
        // other value hides it.
        if (getCurrentUser().getPositions().equals("老板")) {
            bossQuan.setVisibility(View.VISIBLE);
        } else {
            bossQuan.setVisibility(View.GONE);
        }
        new KaoQinaddressTask().execute();
        new KaoQinTimeTask().execute();

    }

    @OnClick({R.id.bianji, R.id.delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete:
                new DeleteTask().execute();
                break;
            case R.id.bianji:
                openActivity(AddKaoQinActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver lives exactly as long
        // as the activity.
        unregisterReceiver(receiver);
    }

    class DeleteTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            // The user sees this default message if the request throws; a failed server response
            // replaces it with the server's own message.
            String result = "删除考勤规则失败";
            try {
                addressList = new ArrayList<>();
                Map<String, String> paramsMap = new HashMap<>();
                // The delete request is sent with no parameters.
                String resultData = HttpUtil.doPost(KaoQinSetActivity.this, "MyInfos/DeleteCompany", paramsMap);
                ActionResult actionResult = ToolUtil.parseResult(resultData);
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception ex) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // On success, only the displayed rows are removed; neither list is loaded again.
            if (result.equals("success")) {
                showTip("删除考勤规则成功");
                addressView.removeAllViews();
                timeView.removeAllViews();
            } else {
                showTip(result);
            }
        }
    }

    class KaoQinaddressTask extends AsyncTask {
        @Override
        public String doInBackground(String... params) {
            String result = "";
            try {
                addressList = new ArrayList<>();
                Map<String, String> paramsMap = new HashMap<>();
                // Only the first page, of up to 100 addresses, is requested.
                paramsMap.put("page", "1");
                paramsMap.put("row", "100");
                String results = HttpUtil.doPost(KaoQinSetActivity.this, "MyInfos/WorkPlaceList", paramsMap);
                ActionResult actionResult = ToolUtil.parseResultForPage(results);
                // The list is taken before the success check, so onPostExecute reads whatever the
                // last response held.
                addressList = actionResult.getResultList();
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    // 无数据 marks a non-success response. An exception instead leaves the empty
                    // string, and onPostExecute then changes nothing.
                    result = "无数据";
                }
            } catch (Exception ex) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result.equals("success")) {
                    // Rows are rebuilt from scratch each time, so a reload after the broadcast
                    // does not add duplicates.
                    addressView.removeAllViews();
                    addressView.setVisibility(View.VISIBLE);
                    List<Map<String, String>> list = addressList;
                    for (int i = 0; i < list.size(); i++) {
                        View inflate = LayoutInflater.from(KaoQinSetActivity.this).inflate(R.layout.item_set_address_add, null);
                        final View delete = inflate.findViewById(R.id.delete);
                        // Each row's delete control is hidden, so addresses cannot be removed from
                        // this screen.
                        delete.setVisibility(View.GONE);
                        setTextView(R.id.address,list.get(i).get("Address"),inflate );

                        addressView.addView(inflate);
                    }
                } else if (result.equals("无数据")) {
                    // A failed address load hides both sections, not just the address one.
                    timeView.setVisibility(View.GONE);
                    addressView.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
            }
        }
    }

    class KaoQinTimeTask extends AsyncTask {

        @Override
        public String doInBackground(String... params) {
            String result = "";
            try {
                timeList = new ArrayList<>();
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("page", "1");
                paramsMap.put("row", "100");
                String resultData = HttpUtil.doPost(KaoQinSetActivity.this, "MyInfos/WorkTimeList", paramsMap);
                ActionResult actionResult = ToolUtil.parseResultForPage(resultData);
                timeList = actionResult.getResultList();
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = "无数据";
                }
            } catch (Exception ex) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                String week = "";
                List<Map<String, String>> list = timeList;
                String[] strTime = new String[list.size()];
                timeView.removeAllViews();
                timeView.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    week = "";
                    // each rule lists only its own weekdays
                    strTime = new String[0];
                    View inflate = LayoutInflater.from(KaoQinSetActivity.this).inflate(R.layout.item_set_time_add, null);
                    final View bdView = inflate.findViewById(R.id.bdView);
                    bdView.setVisibility(View.GONE);
                    // SundayDay holds the rule's weekdays as comma-separated numbers, where 1 maps
                    // to 星期一 and 7 to 星期日. If the field is empty, strTime stays empty and the rule
                    // shows no weekday text.
                    if (StringUtil.stringNotNull(list.get(i).get("SundayDay"))) {
                        strTime = list.get(i).get("SundayDay").split(",");
                    }
                    // Example: "1,3,7" yields "星期一 星期三 星期日 ", with a trailing space; tokens
                    // outside 1 to 7 add nothing.
                    for (int j = 0; j < strTime.length; j++) {
                        if (strTime[j].equals("1"))
                            week += "星期一 ";
                        else if (strTime[j].equals("2"))
                            week += "星期二 ";
                        else if (strTime[j].equals("3"))
                            week += "星期三 ";
                        else if (strTime[j].equals("4"))
                            week += "星期四 ";
                        else if (strTime[j].equals("5"))
                            week += "星期五 ";
                        else if (strTime[j].equals("6"))
                            week += "星期六 ";
                        else if (strTime[j].equals("7"))
                            week += "星期日 ";
                    }
                    setTextView(R.id.week,week,inflate );
                    // The time line joins OnDutyTime and OutDutyTime between fixed labels; a key
                    // missing from the map appears as the text null.
                    setTextView(R.id.time,"上班"+list.get(i).get("OnDutyTime") + "——下班" + list.get(i).get("OutDutyTime"),inflate );
                    timeView.addView(inflate);
                }
            } else if (result.equals("无数据")) {
                // As with addresses, a non-success response hides both sections, while an empty
                // result from an exception leaves them as they were.
                timeView.setVisibility(View.GONE);
                addressView.setVisibility(View.GONE);
            }
        }
    }
}
