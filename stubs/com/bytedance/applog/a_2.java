package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for ByteDance's app-log SDK entry (obfuscated name kept): each call logs what it would
 * report.
 */
public class a_2 {
    static final String TAG = "AppLog";

    /** init */
    public static void a(Context context, r config) {
        Log.i(TAG, "init: " + config);
    }

    /** onPause */
    public static void a(Context context) {
        Log.i(TAG, "onPause: " + context.getClass().getSimpleName());
    }

    /** onResume */
    public static void b(Context context) {
        Log.i(TAG, "onResume: " + context.getClass().getSimpleName());
    }
}
