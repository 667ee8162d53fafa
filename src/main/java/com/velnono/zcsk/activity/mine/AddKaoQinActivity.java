/*
 * Sets up attendance: loads the workplace addresses and work-time rules from the server, shows
 * each as a row with a delete button, and opens AddLocationActivity or AddTimeActivity to add
 * more. Those screens broadcast "add.address.refresh"; the receiver reloads the list named by its
 * "type" extra. indexAdd and indexTime count the rows on screen and drop by one per delete. Save
 * needs both above zero, then broadcasts "action.baocun.kaoqin" and closes. The receiver is
 * registered in onCreate and must be unregistered in onDestroy.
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

public class AddKaoQinActivity extends BaseActivity {
    @BindView(R.id.addressView)
    LinearLayout addressView;

    @BindView(R.id.timeView)
    LinearLayout timeView;

    /**
     * Replaced wholesale by the load tasks and read when the rows are built to find each row's
     * "Id".
     */
    private List<Map<String, String>> addressList = new ArrayList<>();
    private List<Map<String, String>> timeList = new ArrayList<>();
    /**
     * Row counts checked by the save button; set to the fetched list size and lowered by one on
     * each delete.
     */
    private int indexAdd = 0;
    private int indexTime = 0;

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any type other than "address" is taken as a time change and reloads the time list.
            if ("address".equals(intent.getStringExtra("type"))) {
                new KaoQinaddressTask().execute();
            } else {
                new KaoQinTimeTask().execute();
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.add_kaoqin;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This action string must match the one AddLocationActivity sends after adding a place.
        IntentFilter intentFilter = new IntentFilter("add.address.refresh");
        registerReceiver(receiver, intentFilter);
        // Both lists load at once on start; each task rebuilds only its own container.
        new KaoQinaddressTask().execute();
        new KaoQinTimeTask().execute();
    }

    @OnClick({R.id.addLocation, R.id.addTime, R.id.baocun})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.addLocation:
                openActivity(AddLocationActivity.class);
                break;
            case R.id.addTime:
                openActivity(AddTimeActivity.class);
                break;
            case R.id.baocun:
                // Address is checked before time, so with both empty only the address tip appears.
                if (indexAdd == 0) {
                    showTip("请添加打卡地点");
                } else if (indexTime == 0) {
                    showTip("请添加打卡时间");
                } else {
                    // The broadcast carries no data; it only announces the save before this screen
                    // closes.
                    Intent intent = new Intent("action.baocun.kaoqin");
                    sendBroadcast(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }

    class KaoQinaddressTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                addressList.clear();
                Map<String, String> map = new HashMap<>();
                // Asks for page 1 with 100 rows, so at most 100 places are requested.
                map.put("page", "1");
                map.put("row", "100");
                String json = HttpUtil.doPost(AddKaoQinActivity.this, "MyInfos/WorkPlaceList", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                // The fetched list replaces the field, so the rows built later read their ids
                // from this list.
                addressList = actionResult.getResultList();
                if (addressList != null && addressList.size() > 0) {
                    indexAdd = addressList.size();
                    result = "success";
                } else {
                    result = "";
                }
            } catch (Exception e) {
            }
            // An exception leaves the result empty, so onPostExecute changes nothing and the old
            // rows stay on screen.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                // Old rows are cleared before rebuilding so a refresh doesn't add duplicates.
                addressView.removeAllViews();
                int i = 0;
                for (; i < addressList.size(); i++) {
                    final View addView = LayoutInflater.from(AddKaoQinActivity.this).inflate(R.layout.item_set_address_add, null);
                    setTextView(R.id.address, addressList.get(i).get("Address"), addView);
                    // Captures this row's "Id" so its delete button sends it.
                    final String rowId = addressList.get(i).get("Id");
                    addView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row leaves the screen and the count drops before the server
                            // replies; if the delete fails, only a tip is shown and the row is not
                            // restored.
                            addressView.removeView(addView);
                            indexAdd = indexAdd - 1;
                            new DeleteaddressTask().execute(rowId);
                        }
                    });
                    addressView.addView(addView);
                }
            }
        }
    }

    class DeleteaddressTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            // Returned when the request throws; a server refusal returns the server's own message
            // instead.
            String message = "打卡地点删除失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                String json = HttpUtil.doPost(AddKaoQinActivity.this, "MyInfos/DeleteWorkPlace", map);
                ActionResult actionResult = ToolUtil.parseResult(json);

                if (actionResult.isSuccess()) {
                    message = "success";
                } else {
                    message = actionResult.getMessage();
                }
            } catch (Exception e) {
            }
            return message;
        }

        @Override
        protected void onPostExecute(String message) {
            // Success is silent; any other text is shown as a tip.
            if (!message.equals("success")) {
                showTip(message);
            }
        }
    }

    class KaoQinTimeTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                timeList.clear();
                Map<String, String> map = new HashMap<>();
                map.put("page", "1");
                map.put("row", "100");
                // Same paging as the address list: page 1, up to 100 rules.
                String json = HttpUtil.doPost(AddKaoQinActivity.this, "MyInfos/WorkTimeList", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                timeList = actionResult.getResultList();
                if (timeList != null && timeList.size() > 0) {
                    indexTime = timeList.size();
                    result = "success";
                } else {
                    result = "";
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                // Reset for each row: a row without a non-empty "SundayDay" gets an empty day
                // label.
                String[] strTime;
                timeView.removeAllViews();
                int i = 0;
                for (; i < timeList.size(); i++) {
                    String week = "";
                    final View addView = LayoutInflater.from(AddKaoQinActivity.this).inflate(R.layout.item_set_time_add, null);
                    // "SundayDay" holds day numbers joined by commas; for example "1,3,5" splits
                    // into three tokens that build "星期一 星期三 星期五 ".
                    strTime = new String[0];
                    if (StringUtil.stringNotNull(timeList.get(i).get("SundayDay"))) {
                        strTime = timeList.get(i).get("SundayDay").split(",");
                    }
                    int j = 0;
                    // Tokens outside 1 to 7 are skipped without adding text.
                    for (; j < strTime.length; j++) {
                        if (strTime[j].equals("1")) {
                            week += "星期一 ";
                        } else if (strTime[j].equals("2")) {
                            week += "星期二 ";
                        } else if (strTime[j].equals("3")) {
                            week += "星期三 ";
                        } else if (strTime[j].equals("4")) {
                            week += "星期四 ";
                        } else if (strTime[j].equals("5")) {
                            week += "星期五 ";
                        } else if (strTime[j].equals("6")) {
                            week += "星期六 ";
                        } else if (strTime[j].equals("7")) {
                            week += "星期日 ";
                        }
                    }
                    setTextView(R.id.week, week, addView);
                    // For example, OnDutyTime "9:00" and OutDutyTime "18:00" give the label
                    // "上班9:00——下班18:00".
                    setTextView(R.id.time, "上班" + timeList.get(i).get("OnDutyTime") + "——下班" + timeList.get(i).get("OutDutyTime"), addView);
                    final String rowId = timeList.get(i).get("Id");
                    addView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            timeView.removeView(addView);
                            indexTime = indexTime - 1;
                            // Same order as address delete: remove the row, lower the count, then
                            // ask the server.
                            new DeleteTimeTask().execute(rowId);
                        }
                    });
                    timeView.addView(addView);
                }
            }
        }
    }

    class DeleteTimeTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            // Returned when the request throws; a server refusal returns the server's message.
            String message = "打卡时间删除失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("id", params[0]);
                String json = HttpUtil.doPost(AddKaoQinActivity.this, "MyInfos/DeleteWorkTime", map);
                ActionResult actionResult = ToolUtil.parseResult(json);

                if (actionResult.isSuccess()) {
                    message = "success";
                } else {
                    message = actionResult.getMessage();
                }
            } catch (Exception e) {
            }
            return message;
        }

        @Override
        protected void onPostExecute(String message) {
            if (!message.equals("success")) {
                showTip(message);
            }
        }
    }
}
