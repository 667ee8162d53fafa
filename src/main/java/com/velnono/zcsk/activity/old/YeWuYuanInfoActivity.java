/*
 * Shows one salesperson's profile: two listing pages in a ViewPager switched by a two-button
 * RadioGroup, a header filled from a server request, and buttons that dial the salesperson or
 * their boss. The userId intent extra feeds both fragments and the GetDataTask request, whose
 * result map mapList then drives the header and the phone dialogs. Calling follows a fixed chain:
 * onViewClicked shows a confirmation dialog, its button requests CALL_PHONE with code 1 or 2, and
 * permissionSuccess uses that code to pick which number from mapList to dial. Until GetDataTask
 * succeeds, mapList is empty and its lookups yield null.
 */
package com.velnono.zcsk.activity.old;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnono.zcsk.R;
import com.velnono.zcsk.activity.MainFragmentPageAdapter;
import com.velnono.zcsk.activity.old.fragment.ErShouHomeFragment;
import com.velnono.zcsk.activity.old.fragment.ZuHomeFragment;
import com.velnono.zcsk.common.BaseActivity;
import com.velnono.zcsk.common.PermissionsBaseActivity;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.ToolUtil;
import com.velnono.zcsk.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YeWuYuanInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.rbErShou)
    RadioButton rbErShou;
    @BindView(R.id.rbZuFang)
    RadioButton rbZuFang;
    @BindView(R.id.group)
    RadioGroup group;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.imageHead)
    CircleImageView imageHead;
    @BindView(R.id.erweima)
    ImageView erweima;
    private List<Fragment> fragemnts;

    /**
     * Filled by GetDataTask with the server's fields (Phone, BoosName, BoosPhone, HeadIcon and so
     * on). It starts as an empty map so the click handlers can read it before the request returns.
     */
    private Map<String,String> mapList = new HashMap<>();

    @Override
    protected int setLayoutId() {
        return R.layout.yewuyuan_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((RadioButton) group.getChildAt(0)).setChecked(true);

        fragemnts = new ArrayList<>();
        // List order must match the child order in group, because the listeners map a button index
        // to a page index and back.
        fragemnts.add(ErShouHomeFragment.newInstance(getIntent().getStringExtra("userId")));
        fragemnts.add(ZuHomeFragment.newInstance(getIntent().getStringExtra("userId")));

        MainFragmentPageAdapter adapter = new MainFragmentPageAdapter(getSupportFragmentManager(), fragemnts);

        // A limit equal to the page count (2) keeps both fragments alive, so switching tabs never
        // recreates one.
        viewpager.setOffscreenPageLimit(fragemnts.size());
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);


        setListener();

        // A RadioGroup keeps only one checked-change listener, so this replaces the one set in
        // setListener and checked changes are handled by onCheckedChanged in this class, which
        // also restyles the two buttons.
        group.setOnCheckedChangeListener(this);

        // Started after the views are bound, because onPostExecute writes into them.
        new GetDataTask().execute();
    }

    @OnClick({R.id.toPhone,R.id.toBossPhone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toBossPhone:
                if (mapList.get("BoosPhone") == null) {
                    showTip("获取业务员信息失败");
                    break;
                }
                // The boss's number is the dialog message; confirming requests the permission with
                // code 2, which permissionSuccess maps to BoosPhone.
                showDialog("联系老板"+mapList.get("BoosName"), mapList.get("BoosPhone"), "拨打", "取消", new PermissionsBaseActivity.onDialogClick() {
                    @Override
                    public void onClick() {
                        requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 2);
                    }
                });
                break;
            case R.id.toPhone:
                if (mapList.get("Phone") == null) {
                    showTip("获取业务员信息失败");
                    break;
                }
                // Code 1 here is mapped by permissionSuccess to the salesperson's Phone.
                showDialog("联系业务员",mapList.get("Phone"), "拨打", "取消", new PermissionsBaseActivity.onDialogClick() {
                    @Override
                    public void onClick() {
                        requestPermission(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                });
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
        // Each case swaps the highlight between the two buttons and moves the pager without
        // animation. The page change then calls setChecked on the already checked button through
        // onPageSelected, which changes nothing, so no loop forms.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rbErShou:
                rbErShou.setBackgroundResource(R.color.main_color);
                rbErShou.setTextColor(getResources().getColor(R.color.white));

                rbZuFang.setBackgroundResource(R.drawable.gray_shallow_line);
                rbZuFang.setTextColor(getResources().getColor(R.color.black));

                viewpager.setCurrentItem(0, false);
                break;
            case R.id.rbZuFang:
                rbErShou.setBackgroundResource(R.drawable.gray_shallow_line);
                rbErShou.setTextColor(getResources().getColor(R.color.black));

                rbZuFang.setBackgroundResource(R.color.main_color);
                rbZuFang.setTextColor(getResources().getColor(R.color.white));

                viewpager.setCurrentItem(1, false);
                break;

        }
    }


    private void setListener() {

        // A swipe checks the button with the same child index, which fires the group's listener to
        // restyle the tabs.
        viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) group.getChildAt(position)).setChecked(true);
            }
        });
        // This listener is in effect only until onCreate installs the activity itself as the
        // group's listener.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {//遍历RadioGroup中的所有RadioButton
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if (rb.isChecked()) {//判断被选中的RadioButton
                        viewpager.setCurrentItem(i, false);//显示相应的视图
                        break;
                    }
                }
            }
        });
    }



    /**
     * Posts the userId to the server in the background and returns either "success" or a message
     * to show; onPostExecute branches on that string.
     */
    class GetDataTask extends AsyncTask {

        @Override
        public String doInBackground(String[] objects) {

            // Stays as the returned message if the request or parsing throws, so the user still
            // gets a failure tip.
            String result = "获取业务员信息失败";
            try {
                Map<String,String> map = new HashMap<>();
                map.put("UserId",getIntent().getStringExtra("userId"));
                String resS = HttpUtil.doPost(YeWuYuanInfoActivity.this, "SecondHandHouse/GetSalesmanInfo", map);
                ActionResult actionResult = ToolUtil.parseResult(resS);
                if (actionResult.isSuccess()) {
                    // Replaces the whole map, so the dial handlers and the header read the
                    // server's fields from here on.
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

            // "success" is the marker set above; any other string is a message to show.
            if (result.equals("success")) {

                glide(YeWuYuanInfoActivity.this,mapList.get("HeadIcon"),imageHead,R.drawable.icon_head);
                glide(YeWuYuanInfoActivity.this,mapList.get("QRCode"),erweima,R.drawable.erweima);

                setTextView(R.id.name, mapList.get("RealName"));
                setTextView(R.id.core, "信用分:  "+mapList.get("CreditScore"));
                setTextView(R.id.phone, "电话:  "+mapList.get("Phone"));
                setTextView(R.id.company, "公司:  "+mapList.get("Company")+"中介");
                // The boss line uses the same BoosName and BoosPhone keys that the boss dialog and
                // the call read.
                setTextView(R.id.bossPhone, "老板"+mapList.get("BoosName")+":  "+mapList.get("BoosPhone"));




            } else {

                showTip(result);
            }

        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 1:
                // Request code 1 dials Phone and code 2 dials BoosPhone; both then start a
                // CallPhoneRecordTask with "1" and the id intent extra.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mapList.get("Phone")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                new CallPhoneRecordTask().execute("1",getIntent().getStringExtra("id"));
                break;
            case 2:
                Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mapList.get("BoosPhone")));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                new CallPhoneRecordTask().execute("1",getIntent().getStringExtra("id"));
                break;
        }
    }
}
