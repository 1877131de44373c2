/*
 * Initialises the app-log and ad-conversion libraries once, then forwards login, registration and
 * pause/resume events to them. Initialisation is gated by a flag kept in shared preferences. On
 * the first run the class makes sure READ_PHONE_STATE is granted; if a request has to be shown,
 * doInit waits until the activity forwards the answer to onRequestPermissionsResult. Every
 * reporting method returns early until doInit has set isInit, so calls made before that are
 * dropped.
 */
package com.lannetor.bubblefish;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bytedance.applog.a_2;
import com.bytedance.applog.r;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class ByteDance {
    /**
     * Passed, together with the channel id, to the config object built in doInit.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    private static AppActivity mActivity;
    private static boolean isInit = false;  //是否初始化
    /**
     * Preference key. The default of 1 means the permission step is not yet settled; any other
     * stored value skips that step on later launches.
     */
    public static final String GRANT_PERMISSION = "isGrantPermission";
    /**
     * Request code for the permission request, matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION = 100;

    public static void doInit() {
        String channel = Utils.getChannelId();
        // The config carries the app id and the channel from Utils.getChannelId; the settings
        // applied to both config objects are library options passed through as they are.
        r config = new r(APP_ID, channel);
        config.g(0);
        config.j(true);
        config.f(true);
        a_2.a(mActivity, config);

        com.bytedance.ads.convert.c.a_2 config2 = new com.bytedance.ads.convert.c.a_2();
        config2.a(true);
        config2.b(true);
        config2.d(true);
        config2.c(true);
        com.bytedance.ads.convert.a_2.e.a(mActivity.getApplication(), config2);
        com.bytedance.ads.convert.a_2.e.a(mActivity);
        // Set only after both libraries are started, so the reporting methods stay no-ops if
        // doInit throws partway.
        isInit = true;
        showLog("初始化完成");
    }

    public static void init(AppActivity activity) {
        mActivity = activity;

        // Trace of a first launch on API 23+ without the permission: it requests the permission
        // and returns. A denial then stores -1 (PERMISSION_DENIED) and a grant stores 0, and
        // doInit runs either way, so the next launch goes straight to doInit. If the permission is
        // already held, doInit runs at once and 0 is stored.
        boolean isGrantPermission = SharedPreferencedUtils.getInteger(mActivity, GRANT_PERMISSION, 1) == 1;
        if (isGrantPermission) {
            if (!isNeedToRequestPhoneStatePermission()) {
                doInit();
                SharedPreferencedUtils.setInteger(mActivity, GRANT_PERMISSION, 0);
            }
            return;
        }

        doInit();
    }

    private static boolean isNeedToRequestPhoneStatePermission() {
        // Runtime permissions exist only from API 23, so older devices never need a request.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        List<String> requestPermissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(mActivity,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (requestPermissions.size() == 0) {
            return false;
        }
        ActivityCompat.requestPermissions(mActivity,
                requestPermissions.toArray(new String[requestPermissions.size()]), PERMISSION);

        return true;
    }

    //登录成功后上报
    public static void login(String channel, String gid) {
        if (!isInit) {
            return;
        }
        // Reports a login for the given channel; gid appears only in the log.
        com.bytedance.applog.z.a_2.c(channel, true);
        showLog("上报登录完成：" + channel + "#" + gid);
    }

    //暂停
    public static void onPause() {
        if (!isInit) {
            return;
        }
        a_2.a(mActivity);
    }

    //上报支付，目前只输出日志
    public static void purchase(String orderInfo) {
        if (!isInit) {
            return;
        }
        showLog("上报支付完成");
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION) {
            // With an empty result array nothing is stored, so the flag stays 1 and the next
            // launch checks the permission again; doInit still runs now.
            if (grantResults != null && grantResults.length > 0) {
                SharedPreferencedUtils.setInteger(mActivity, GRANT_PERMISSION, grantResults[0]);
            }
            doInit();
        }
    }

    //唤醒
    public static void onResume() {
        if (!isInit) {
            return;
        }
        a_2.b(mActivity);
    }

    //注册成功后上报
    public static void register(String channel, String gid) {
        if (!isInit) {
            return;
        }
        com.bytedance.applog.z.a_2.d(channel, true);
        showLog("上报注册完成：" + channel + "#" + gid);
    }


    //输出日志
    private static void showLog(String message) {
        Utils.logInfo("[ByteDance]：" + message);
    }

}
