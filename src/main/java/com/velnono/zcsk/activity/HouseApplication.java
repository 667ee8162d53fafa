package com.velnono.zcsk.activity;

import android.app.Activity;
import android.app.Application;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class HouseApplication extends Application {
    /** A first start shows the welcome pages. */
    public static boolean WELCOME = true;
    /** The splash screen animates before it moves on. */
    public static boolean MAINANIM = false;

    /** The screens of the publish flow, closed together by finishActivity. */
    private static List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
