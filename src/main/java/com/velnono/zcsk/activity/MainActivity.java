/*
 * Runs the app's main screen: a ViewPager of four or five fragment pages kept in step with a
 * RadioGroup of tab buttons, plus the background work started when the screen opens. onCreate
 * builds the page list, with the credit page depending on the stored "Tab" flag, and wires the
 * two-way page and tab sync through setListener. It then starts a version check that may begin a
 * forced update download, a user-info refresh that can raise the expiry dialog through
 * showDialogTop, and a report-reminder fetch that can raise a dialog leading to a listing. It also
 * registers for push messages, and UpTokenTask posts the resulting token. The tasks fill mapList
 * and the stored user info in the background, and their onPostExecute callbacks read them on the
 * main thread.
 */
package com.velnono.zcsk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.old.HomeDetailsActivity;
import com.velnono.zcsk.activity.rent.RentHouseDetailsActivity;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.common.PermissionsBaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.CheckVersionTask;
import com.velnono.zcsk.util.DataUtil;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.LoginManager;
import com.velnono.zcsk.util.PathUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity registers itself as the update library's button and download listener, and the five
 * callbacks below are empty, so download progress, completion and errors get no handling in this
 * class.
 */
public class MainActivity extends BaseActivity implements OnButtonClickListener, OnDownloadListener {

    /**
     * These are static, so they point at the views of the most recently created instance; onCreate
     * reassigns both.
     */
    public static ViewPager mainViewpager;
    public static RadioGroup rgp;
    @BindView(R.id.rbCredit)
    RadioButton rbCredit;

    /**
     * Pages are in tab order; page i must match child i of rgp, because both listeners map one to
     * the other by position.
     */
    private List<Fragment> fragemnts;

    /**
     * Holds the time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long exitTime = 0;

    /**
     * Holds the dialog most recently shown by showDialogTop, so its own buttons can dismiss it.
     */
    Dialog dialog;

    /**
     * Holds the report warning built in JuBaoTask.onPostExecute; it keeps its earlier value when
     * neither flag is "1".
     */
    private String jubaoTxt;

    /**
     * Replaced by the server's map when JuBaoTask succeeds, then read on the main thread in
     * onPostExecute and in the dialog callback.
     */
    private Map<String, String> mapList = new HashMap<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainViewpager = findViewById(R.id.main_viewpager);
        rgp = findViewById(R.id.main_rgp);

        // The first tab is checked before setListener attaches the listener, so this does not move
        // the pager; setCurrentItem(0) below does that.
        RadioButton rb = (RadioButton) rgp.getChildAt(0);
        rb.setChecked(true);

        fragemnts = new ArrayList<>();
        fragemnts.add(OldHouseFragment.newInstance());
        fragemnts.add(NewHouseFragment.newInstance());
        fragemnts.add(RentHouseFragment.newInstance());
        // "Tab" defaults to true when unset. With it, five pages match five buttons. Without it,
        // the child at position 3 is removed, so the last button moves to position 3 and matches
        // the mine page at index 3 of the four-page list.
        if (DataUtil.getValue(this, "Tab", true)) {
            rbCredit.setVisibility(View.VISIBLE);
            fragemnts.add(CreditFragment.newInstance());
        } else {
            rbCredit.setVisibility(View.GONE);
            rgp.removeViewAt(3);
        }
        fragemnts.add(MineFragment.newInstance());
        MainFragmentPageAdapter adapter = new MainFragmentPageAdapter(getSupportFragmentManager(), fragemnts);
        // A limit equal to the page count keeps every fragment alive while switching, e.g. 5 pages
        // gives a limit of 5.
        mainViewpager.setOffscreenPageLimit(fragemnts.size());
        mainViewpager.setAdapter(adapter);
        mainViewpager.setCurrentItem(0);

        setListener();

        // The update starts only when the callback's result is the string "true". It is configured
        // as a forced upgrade with breakpoint resume, saving housing.apk under the AppUpdate
        // folder of PathUtil's root path.
        new CheckVersionTask(this, new CheckVersionTask.ILoadComplete() {
            @Override
            public void onComplete(String result, String versionName, int versionCode, String url, String txt, String appSize) {
                if (result.equals("true")) {
                    UpdateConfiguration configuration = new UpdateConfiguration()
                            .setEnableLog(true)
                            .setJumpInstallPage(true)
                            .setBreakpointDownload(true)
                            .setShowNotification(true)
                            .setForcedUpgrade(true)
                            .setButtonClickListener(MainActivity.this)
                            .setOnDownloadListener(MainActivity.this);
                    DownloadManager manager = DownloadManager.getInstance(MainActivity.this);
                    manager.setApkName("housing.apk")
                            .setApkUrl(url)
                            .setSmallIcon(R.mipmap.ic_launcher_round)
                            .setShowNewerToast(false)
                            .setConfiguration(configuration)
                            .setDownloadPath(PathUtil.getRootPath() + "AppUpdate" + File.separator)
                            .setApkVersionCode(versionCode)
                            .setApkVersionName(versionName)
                            .setApkSize(appSize)
                            .setApkDescription(txt)
                            .download();
                }
            }
        }).execute();

        new RefreshTask().execute();

        new JuBaoTask().execute();

        // On success, the callback's data object is turned into a string with data + "" and posted
        // as the token; a failure is ignored.
        XGPushManager.registerPush(this,
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        new UpTokenTask().execute(data + "");
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                    }
                });

    }

    private void setListener() {
        // Swiping to a page checks the radio button at the same child index, which in turn fires
        // the checked-change listener below.
        mainViewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                RadioButton rb = (RadioButton) rgp.getChildAt(position);
                rb.setChecked(true);
            }
        });

        rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The page index is the checked button's position in the group, not its checkedId;
                // the pager jumps to that page without animation.
                for (int i = 0; i < rgp.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) rgp.getChildAt(i);
                    if (rb.isChecked()) {
                        mainViewpager.setCurrentItem(i, false);
                        break;
                    }
                }
            }
        });

    }

    @Override
    public void start() {

    }

    @Override
    public void downloading(int max, int progress) {

    }

    @Override
    public void done(File apk) {

    }

    @Override
    public void error(Exception e) {

    }

    @Override
    public void onButtonClick(int id) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the key-down of BACK is consumed here; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Double-press exit: exitTime starts at 0, so the first press always shows the toast
            // and records its time. For example, a press at 10000 ms followed by one at 11500 ms
            // gives 1500, not over 2000, so the activity finishes; a second press at 12500 ms
            // would show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast
                        .makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();

            } else {
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // 带onclick事件的对话框
    @Override
    public void showDialogTop(int LayoutId,
                              final PermissionsBaseActivity.onDialogClick click, final PermissionsBaseActivity.onDialogClick cancelClick) {

        // Inflated with a null parent and then given to the builder as its view.
        View viewDialog = this.getLayoutInflater().inflate(LayoutId, null);

        TextView time = viewDialog.findViewById(R.id.time);
        TextView name = viewDialog.findViewById(R.id.name);
        TextView phone = viewDialog.findViewById(R.id.phone);
        TextView wx = viewDialog.findViewById(R.id.wx);
        TextView kaHao = viewDialog.findViewById(R.id.kaHao);
        // An AppEndDay that is empty or "0" shows the contact prompt. Otherwise the expiry line
        // uses the first 10 characters of AppEndTime, e.g. the yyyy-MM-dd part of a timestamp; if
        // AppEndTime is empty, the layout's default text stays.
        if (StringUtil.stringNotNull(getCurrentUser().getAppEndDay()) && !getCurrentUser().getAppEndDay().equals("0")) {
            if (StringUtil.stringNotNull(getCurrentUser().getAppEndTime())) {
                time.setText("您的账户将于" + getCurrentUser().getAppEndTime().substring(0, 10) + "到期\n请尽快续费");
            }
        } else {
            time.setText("请联系客服人员\n申请使用权限");
        }
        name.setText(getCurrentUser().getContactName());
        phone.setText(getCurrentUser().getContactPhone());
        wx.setText(getCurrentUser().getWechatNo());
        kaHao.setText(getCurrentUser().getBankNo());

        // Both buttons dismiss the stored dialog before calling their optional callback;
        // RefreshTask passes null for both, so there they only close it.
        viewDialog.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (click != null) {
                    click.onClick();
                }
            }
        });

        viewDialog.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (cancelClick != null) {
                    cancelClick.onClick();
                }

            }
        });

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(this,
                    AlertDialog.THEME_HOLO_LIGHT);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setInverseBackgroundForced(true);
        builder.setView(viewDialog);
        // show() builds and displays the dialog in one step; the returned instance is kept so the
        // button handlers can dismiss it.
        dialog = builder.show();

        // Outside touches do not close the dialog, so only the two buttons can.
        dialog.setCanceledOnTouchOutside(false);

        // Makes the view two levels above contentDialog transparent, clearing the frame around the
        // custom layout; if the lookup throws, the exception is swallowed and the dialog keeps the
        // theme background.
        try {
            View parentView = (View) dialog.getWindow().getDecorView().findViewById(R.id.contentDialog).getParent().getParent();
            parentView.setBackgroundColor(getResources().getColor(R.color.transparent));
        } catch (Exception e) {

        }

    }

    /**
     * Reloads the current user from Login/GetUserInfo and stores the result through LoginManager,
     * so later getCurrentUser calls return the new values.
     */
    class RefreshTask extends com.velnono.zcsk.task.AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            // Stays empty if the request throws, so onPostExecute then does nothing.
            String result = "";
            try {
                LoginManager loginManager = new LoginManager(MainActivity.this);

                Map<String, String> map = new HashMap<>();
                map.put("UserId", getCurrentUser().getID());
                String json = HttpUtil.doPost(MainActivity.this, "Login/GetUserInfo",
                        map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
                    loginManager.writeUserInfo(actionResult.getMessage());
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result.equals("success")) {

                SimpleDateFormat sdfLogin = new SimpleDateFormat(
                        "yyyy-MM-dd");
                Timestamp currentTime = new Timestamp(System.currentTimeMillis());
                String nowTime = sdfLogin.format(currentTime);

                // Warns at most once per day when 15 or fewer days remain. For example, AppEndDay
                // "10" with a stored LoginDayTime unlike today's yyyy-MM-dd shows the dialog and
                // saves today, so a second refresh on the same day skips it.
                if (StringUtil.stringNotNull(getCurrentUser().getAppEndDay()) && Integer.parseInt(getCurrentUser().getAppEndDay()) <= 15) {
                    if (!nowTime.equals(DataUtil.getString(MainActivity.this, "LoginDayTime"))) {
                        showDialogTop(R.layout.dialog_daoqi, null, null);
                        DataUtil.putString(MainActivity.this, "LoginDayTime", nowTime);
                    }
                }

            }
        }
    }

    /**
     * Asks Login/ReportReminder, with an empty body, whether one of the user's listings was
     * reported.
     */
    class JuBaoTask extends com.velnono.zcsk.task.AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                String json = HttpUtil.doPost(MainActivity.this, "Login/ReportReminder",
                        map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
                    mapList = actionResult.getMapList();
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result.equals("success")) {
                // Warns only when the reported listing's type has its flag at "0" for this user:
                // type "1" checks ErShouKeYong and type "2" checks ZuFangKeYong.
                if (
                        (mapList.get("HouseType").equals("1") && getCurrentUser().getErShouKeYong().equals("0"))
                                || (mapList.get("HouseType").equals("2") && getCurrentUser().getZuFangKeYong().equals("0"))
                ) {
                    if (mapList.get("n").equals("1")) {
                        jubaoTxt = "您的" + mapList.get("HousingSourceNo") + "房源被举报，请24小时内核实房源实际情况后，删除房源或请对方删除举报";
                    }
                    // "w" is checked after "n", so when both are "1" the wording that asks for
                    // immediate checking wins.
                    if (mapList.get("w").equals("1")) {
                        jubaoTxt = "您的" + mapList.get("HousingSourceNo") + "房源被举报，请立即核实房源实际情况后，删除房源或请对方删除举报";
                    }

                    // Confirming opens the listing's detail screen, passing HouseID as "id": type
                    // "1" opens HomeDetailsActivity and any other type opens
                    // RentHouseDetailsActivity.
                    showDialog("提示", jubaoTxt, new PermissionsBaseActivity.onDialogClick() {
                        @Override
                        public void onClick() {
                            if (mapList.get("HouseType").equals("1")) {
                                Intent intent = new Intent(MainActivity.this, HomeDetailsActivity.class);
                                intent.putExtra("id", mapList.get("HouseID"));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MainActivity.this, RentHouseDetailsActivity.class);
                                intent.putExtra("id", mapList.get("HouseID"));
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Posts the push token to Login/Token; the response and any exception are ignored, and the
     * result is always empty.
     */
    class UpTokenTask extends com.velnono.zcsk.task.AsyncTask {

        @Override
        public String doInBackground(String[] params) {

            try {
                Map<String, String> map = new HashMap<>();
                map.put("Token", params[0]);

                HttpUtil.doPost(MainActivity.this, "Login/Token",
                        map);

            } catch (Exception e) {

            }

            return "";
        }
    }

}
