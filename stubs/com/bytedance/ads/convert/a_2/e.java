package com.bytedance.ads.convert.a_2;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Stand-in for ByteDance's ad-conversion SDK entry (obfuscated name kept): each call logs what it
 * would report.
 */
public class e {
    private static final String TAG = "BDConvert";

    /** init */
    public static void a(Application application, com.bytedance.ads.convert.c.a_2 config) {
        Log.i(TAG, "init: " + application.getPackageName() + " " + config);
    }

    /** the launch activity */
    public static void a(Activity activity) {
        Log.i(TAG, "activity: " + activity.getClass().getSimpleName());
    }
}
