/*
 * Shows the signed-in user's profile summary and a menu of account, staff, attendance and listing
 * screens. RefreshTask fetches the user on the first lazy load and again on each
 * "action.login.success" broadcast; the receiver for that broadcast is registered in onInitView
 * and unregistered in onDestroy. A successful fetch stores the user through LoginManager, and
 * initView then reads it back through getCurrentUser. onViewClicked routes each menu item, gating
 * some on the user's Positions, QuanXian or Company values. Logging out starts LoginOutTask,
 * clears the stored login flag and returns to LoginActivity.
 */
package com.velnono.zcsk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.mine.AboutActivity;
import com.velnono.zcsk.activity.mine.ChartActivity;
import com.velnono.zcsk.activity.mine.DaKaActivity;
import com.velnono.zcsk.activity.mine.Employee2Activity;
import com.velnono.zcsk.activity.mine.EmployeeActivity;
import com.velnono.zcsk.activity.mine.GuiJiActivity;
import com.velnono.zcsk.activity.mine.KaoQinSetActivity;
import com.velnono.zcsk.activity.mine.MessageActivity;
import com.velnono.zcsk.activity.mine.MineInfoActivity;
import com.velnono.zcsk.activity.mine.MineXinYongActivity;
import com.velnono.zcsk.activity.mine.PingJiaActivity;
import com.velnono.zcsk.activity.old.GongSiHomeActivity;
import com.velnono.zcsk.activity.rent.GongSiHomeRentActivity;
import com.velnono.zcsk.common.BaseFragment;
import com.velnono.zcsk.common.IResultCode;
import com.velnono.zcsk.common.PermissionsBaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.DataUtil;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.LoginManager;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseFragment implements IResultCode {
    @BindView(R.id.imageHead)
    CircleImageView imageHead;
    /**
     * Each broadcast starts a new RefreshTask, so a fresh login reloads the header without
     * recreating the fragment.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RefreshTask refreshTask = new RefreshTask();
            refreshTask.execute();
        }
    };

    /**
     * No arguments are set, because the fragment reads everything from the current user.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();

        return fragment;
    }


    @Override
    public int getLayoutResource() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The receiver is registered on the host activity, so onDestroy must unregister the same
        // receiver object from it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.login.success");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // initView runs only after a successful fetch, so the header keeps the layout defaults
        // until this first refresh returns.
        RefreshTask refreshTask = new RefreshTask();
        refreshTask.execute();
    }

    private void initView() {
        glide(getActivity(), getCurrentUser().getHeadIcon(), imageHead, R.drawable.icon_head);
        setTextView(R.id.userName, getCurrentUser().getRealName());
        setTextView(R.id.userCore, "信用分:  " + getCurrentUser().getCreditScore());

        setTextView(R.id.userPhone, "电话:  " + getCurrentUser().getPhone());

        setTextView(R.id.erShouNum, getCurrentUser().getErShouNum());
        setTextView(R.id.zuNum, getCurrentUser().getZuNum());
        // xinNum shows the same credit score as userCore, without the label.
        setTextView(R.id.xinNum, getCurrentUser().getCreditScore());
    }

    @OnClick({R.id.toMineInfo, R.id.toCore, R.id.toChart, R.id.toLoginOut, R.id.toPing, R.id.toMessage, R.id.toYuanGong, R.id.toAbout, R.id.toErHouse, R.id.toZuHouse, R.id.toDaka, R.id.toKaoQin, R.id.toGuiJi})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.toMineInfo:
                openActivity(MineInfoActivity.class);
                break;
            case R.id.toCore:
                openActivity(MineXinYongActivity.class);
                break;
            case R.id.toChart:

                // Charts open for Positions "老板" or for a QuanXian string containing "6" anywhere;
                // e.g. "2,6" passes, while "2,5" gets the no-permission dialog, whose callback
                // does nothing.
                if (getCurrentUser().getPositions().equals("老板") || getCurrentUser().getQuanXian().indexOf("6") != -1) {
                    openActivity(ChartActivity.class);
                } else {
                    showDialogForClick("提示", "您没有相关权限，请联系老板增加权限", new PermissionsBaseActivity.onDialogClick() {
                        @Override
                        public void onClick() {

                        }
                    });
                }
                break;
            case R.id.toLoginOut:
                // LoginOutTask is started without waiting for it; the login flag is cleared and
                // the screen left at once, so logout goes ahead even if the server call fails.
                showDialog("提示", "确定退出当前账号？", new PermissionsBaseActivity.onDialogClick() {
                    @Override
                    public void onClick() {

                        LoginOutTask loginOutTask = new LoginOutTask();
                        loginOutTask.execute();

                        DataUtil.putBoolean(getActivity(), "isLogin", false);
                        MineFragment.this.openActivity(LoginActivity.class);
                        getActivity().finish();
                    }
                });
                break;
            case R.id.toPing:
                openActivity(PingJiaActivity.class);
                break;
            case R.id.toMessage:
                openActivity(MessageActivity.class);
                break;
            case R.id.toYuanGong:
                // Both the staff and the attendance entries need a non-empty Company. Staff then
                // splits by role: "老板" opens EmployeeActivity and anyone else opens
                // Employee2Activity.
                if (StringUtil.stringNotNull(getCurrentUser().getCompany())) {
                    if (getCurrentUser().getPositions().equals("老板")) {
                        openActivity(EmployeeActivity.class);
                    } else {
                        openActivity(Employee2Activity.class);
                    }
                } else {
                    showDialogForClick("提示", "您没有相关权限，请加入公司", new PermissionsBaseActivity.onDialogClick() {
                        @Override
                        public void onClick() {
                        }
                    });
                }
                break;
            case R.id.toAbout:
                openActivity(AboutActivity.class);
                break;
            case R.id.toErHouse:
                intent = new Intent(getActivity(), GongSiHomeActivity.class);
                // The "type" extra tells the company listing screens which kind to load: "1" here
                // and "2" for the rental screen below.
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.toZuHouse:
                intent = new Intent(getActivity(), GongSiHomeRentActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;

            case R.id.toDaka:
                openActivity(DaKaActivity.class);

                break;

            case R.id.toGuiJi:
                openActivity(GuiJiActivity.class);

                break;

            case R.id.toKaoQin:
                if (StringUtil.stringNotNull(getCurrentUser().getCompany())) {
                    openActivity(KaoQinSetActivity.class);
                } else {
                    showDialogForClick("提示", "您没有相关权限，请加入公司", new PermissionsBaseActivity.onDialogClick() {
                        @Override
                        public void onClick() {
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解注册接受广播
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Marks the session logged out through Login/UpdateLogStatus; this class does not override
     * onPostExecute, so the returned string is not read here.
     */
    class LoginOutTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "退出账号失败";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("Id", getCurrentUser().getID());
                String json = HttpUtil.doPost(getActivity(), "Login/UpdateLogStatus",
                        map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {

            }
            return result;
        }
    }

    class RefreshTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            // This default is overwritten on every path: by "success", by the server's message, or
            // by null when an exception is thrown.
            String result = "数据刷新失败";
            try {
                LoginManager loginManager = new LoginManager(getActivity());

                Map<String, String> map = new HashMap<>();
                map.put("UserId", getCurrentUser().getID());
                String json = HttpUtil.doPost(getActivity(), "Login/GetUserInfo",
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
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // Three outcomes: "success" redraws the header, null (after an exception) does
            // nothing, and any other string, the server's failure message, shows a tip and sends
            // the user to LoginActivity.
            if ("success".equals(result)) {
                initView();
            } else if (result != null) {
                showTip("数据刷新失败");

                // 重新登录
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // NEW_TASK with CLEAR_TASK clears the existing task before starting the login
                // screen, so back does not return to these screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(intent);
            }
        }
    }
}
