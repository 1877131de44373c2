/*
 * Starts the SDK setup at most once per process. initUILogin sets isSdkInit before calling
 * initSdk, which posts ByteDance.init onto the UI thread with the activity from Utils.getActivity.
 */
package com.lannetor.bubblefish;

import org.cocos2dx.javascript.AppActivity;

public class GameCallback {
    private static boolean isSdkInit = false;

    private static void initSdk() {
        Utils.logInfo("初始化sdk");
        final AppActivity activity = Utils.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ByteDance.init(activity); //抖音广告初始化
            }
        });
    }

    public static void initUILogin() {
        if (isSdkInit) {
            return;
        }
        isSdkInit = true;
        initSdk();
    }
}
