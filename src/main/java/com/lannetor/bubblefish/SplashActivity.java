/*
 * Entry screen that gates the game behind a privacy consent dialog. On creation it checks the
 * stored consent flag. If consent was already given, it reports a start-up event and launches
 * AppActivity at once. Otherwise it shows a PrivacyDialog: the agree callback stores the flag and
 * does the same launch, and cancel opens RefuseActivity. isRefuse keeps repeated cancel taps from
 * starting several RefuseActivity instances until this screen resumes again.
 */
package com.lannetor.bubblefish;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.view.View;

import com.jalrorio.privacylib.PrivacyDialog;
import com.lannetor.bubblefish.aligames.R;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class SplashActivity extends Activity {

    /**
     * Preference key for the consent flag; it is read with default false, so a fresh install sees
     * the dialog.
     */
    public static final String KEY_ALLOW_PRIVACY = "KEY_ALLOW_PRIVACY";

    private static volatile int clickCancelCount = 0;

    /**
     * Set by onRefuse and cleared in onResume, so cancel starts at most one RefuseActivity per
     * visit to this screen.
     */
    private boolean isRefuse = false;

    /**
     * 获取进程名称
     */
    private String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
        if (infoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : infoList) {
            if (info.pid == Process.myPid()) {
                if (info.processName != null) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 隐藏底部导航栏，设置全屏
     */
    public static void hideBottomNav(Activity activity) {
        View v = activity.getWindow().getDecorView();
        v.setSystemUiVisibility(0);
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 在主进程中上报启动事件
     */
    private void initSDK() {
        // Only the process whose name equals the package name, the main process, sends the StartUp
        // report, so other processes of the app send none.
        if (getProcessName(this).equals(getPackageName())) {
            Utils.report(this, "StartUp", "");
        }
    }

    /**
     * 点击同意
     */
    private void onAgree() {
        // The flag is committed before launching, so later starts skip the dialog and go through
        // the first branch of showPrivacyDialog.
        SharedPreferencedUtils.setBoolean(this, KEY_ALLOW_PRIVACY, true);
        initSDK();
        startActivity(new Intent(this, AppActivity.class));
        // Called right after startActivity so the fade pair applies to that transition.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    /**
     * 点击拒绝
     */
    private void onRefuse(PrivacyDialog dialog) {
        if (isRefuse) {
            return;
        }
        isRefuse = true;
        Intent intent = new Intent();
        intent.setClass(this, RefuseActivity.class);
        startActivity(intent);
    }

    /**
     * 显示隐私政策Dialog
     */
    private void showPrivacyDialog() {
        if (SharedPreferencedUtils.getBoolean(this, KEY_ALLOW_PRIVACY, false)) {
            initSDK();
            startActivity(new Intent(this, AppActivity.class));
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            finish();
        } else {
            final PrivacyDialog dialog = new PrivacyDialog.Builder(this)
                    .setPrivacyUrl(Utils.URL_PRIVACY)
                    .setLicenseUrl(Utils.URL_GAME_LISENCE)
                    .build();
            dialog.show(this, new PrivacyDialog.PrivacyListener() {
                @Override
                public void onAgree() {
                    // The dialog is dismissed before onAgree finishes this activity.
                    dialog.dismiss();
                    SplashActivity.this.onAgree();
                }

                @Override
                public void onCancel() {
                    SplashActivity.this.onRefuse(dialog);
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        showPrivacyDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from RefuseActivity resumes this screen and lets the next cancel tap open
        // RefuseActivity again.
        isRefuse = false;
        hideBottomNav(this);
    }
}
