package com.bytedance.applog.z;

import android.util.Log;

/**
 * Stand-in for ByteDance's app-log game events (obfuscated name kept): each call logs what it
 * would report.
 */
public class a_2 {
    private static final String TAG = "AppLog";

    /** login event */
    public static void c(String method, boolean success) {
        Log.i(TAG, "login: " + method + ", success=" + success);
    }

    /** register event */
    public static void d(String method, boolean success) {
        Log.i(TAG, "register: " + method + ", success=" + success);
    }
}
