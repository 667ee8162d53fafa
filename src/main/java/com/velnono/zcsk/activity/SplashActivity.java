/*
 * Shows the full-screen launch screen and decides where to go next. On the first launch, tracked
 * by the "First" preference, GetPicTask downloads advertisement images into the static draList
 * before navigating; later launches go through into(), which needs a network connection.
 * Independently, TabTask checks the app version with the server and stores a "Tab" flag.
 * intoActivity waits SPLASHTIME milliseconds, then opens the welcome, main or login screen
 * depending on the "First" and "isLogin" preferences, and finishes this activity.
 */
package com.velnono.zcsk.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.velnono.zcsk.R;
import com.velnono.zcsk.common.IResultCode;
import com.velnono.zcsk.entity.ActionResult;
import com.velnono.zcsk.task.AsyncTask;
import com.velnono.zcsk.util.DataUtil;
import com.velnono.zcsk.util.HttpUtil;
import com.velnono.zcsk.util.StringUtil;
import com.velnono.zcsk.util.ToolUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements IResultCode {
    /*
     * 启动页面Activity
     * */
    private Animation animation;
    /**
     * Delay in milliseconds before navigating; intoActivity reads it when it posts the runnable.
     */
    private int SPLASHTIME = 2500;
    private ImageView imageView;

    private PackageInfo info;
    private String message;

    private List<Map<String, String>> imgList = new ArrayList<>();
    /**
     * Static, so images downloaded here stay reachable from other classes after this activity
     * finishes.
     */
    public static List<Drawable> draList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全屏，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The "First" preference defaults to true, so a fresh install takes the download path.
        if (DataUtil.getValue(this, "First", true)) {
            new GetPicTask().execute();
        } else {
            into();
        }

        // Defaults "Tab" to true before the version check returns; TabTask may then overwrite it.
        DataUtil.putValue(this, "Tab", true);
        try {
            info = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs after getPackageInfo so the request can include info.versionCode.
        new TabTask().execute();
    }

    /**
     * Without a network connection this only shows a toast and never navigates.
     */
    private void into() {
        if (StringUtil.isNetworkAvailable(SplashActivity.this)) {
            if (HouseApplication.MAINANIM) {
                imageView = new ImageView(this);
                setContentView(imageView);
                animation = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.anim_main);
                imageView.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        intoActivity();
                    }
                });
            } else {
                intoActivity();
            }
        } else {
            Toast.makeText(this, "无可用网络", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every branch finishes this activity after starting the next one, so back does not return to
     * the splash.
     */
    private void intoActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With the welcome flag on, a first launch goes to WelcomeActivity; otherwise the
                // saved login flag picks MainActivity or LoginActivity.
                if (HouseApplication.WELCOME) {
                    if (DataUtil.getValue(SplashActivity.this, "First", true)) {
                        startActivity(new Intent(SplashActivity.this, WelcomeActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        finish();
                    } else {
                        if (DataUtil.getBoolean(SplashActivity.this, "isLogin", false).equals(true)) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        } else {
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        }
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        finish();
                    }
                } else {
                    if (DataUtil.getBoolean(SplashActivity.this, "isLogin", false).equals(true)) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    }
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    finish();
                }
            }
        }, SPLASHTIME);
    }

    class TabTask extends AsyncTask {

        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                // The installed version code is sent as a string so the server can compare it.
                map.put("Version", "" + info.versionCode);
                map.put("mark", "1");

                String json = HttpUtil.doPost(SplashActivity.this, "Basis/VersionChecking", map);
                ActionResult actionResult = ToolUtil.parseResult(json);
                message = actionResult.getMessage();
                if (actionResult.isSuccess()) {
                    result = "success";
                } else {
                    result = actionResult.getMessage();
                }
            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Success and every failure keep "Tab" true, except when the server message equals one
            // specific text, which stores false.
            if (s.equals("success")) {
                DataUtil.putValue(SplashActivity.this, "Tab", true);
            } else {
                if (message.equals("不显示")) {
                    DataUtil.putValue(SplashActivity.this, "Tab", false);
                } else {
                    DataUtil.putValue(SplashActivity.this, "Tab", true);
                }
            }
        }
    }

    /**
     * Loads the first-launch advertisement images synchronously on the background thread, then
     * navigates whether or not this succeeded.
     */
    class GetPicTask extends AsyncTask {
        @Override
        public String doInBackground(String[] params) {
            String result = "";
            try {
                Map<String, String> map = new HashMap<>();
                map.put("mark", "8");
                String json = HttpUtil.doPost(SplashActivity.this, "Basis/Advertisement", map);
                ActionResult actionResult = ToolUtil.parseResultForPage(json);
                if (actionResult.isSuccess()) {
                    imgList = actionResult.getResultList();
                    for (int i = 0; i < imgList.size(); i++) {
                        // Each image is downloaded in turn, so a long list delays navigation; a
                        // failed download adds a null entry.
                        draList.add(loadImageFromNetwork(imgList.get(i).get("ShowImg")));
                    }
                    result = "success";
                } else {
                    result = "";
                }
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Navigation runs on both outcomes, so a failed download never leaves the user on this
            // screen.
            if (s.equals("success")) {
                SPLASHTIME = 0;
            } else {
                SPLASHTIME = 2500;
            }
            intoActivity();
        }
    }

    /**
     * Returns null instead of throwing when the stream cannot be opened or read.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(
                    new URL(imageUrl).openStream(), "image.jpg");
        } catch (IOException e) {

        }
        return drawable;
    }
}
