/*
 * Runs ByteDance through its whole life in one test, since its state lasts for the run. Reports
 * made before init log nothing. GameCallback.initUILogin asks for the phone-state permission. The
 * answer, routed through AppActivity, finishes init and stores the grant result, after which
 * login, register, purchase and lifecycle calls are logged. A second initUILogin must do nothing,
 * and init on a new screen must not ask for the permission again.
 */
package com.lannetor.bubblefish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 11, and the game screen's permission answer and resume/pause (job 5). GameCallback and
 * ByteDance keep their state for the whole run, so this is the one test that starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class ByteDanceTest {

    @Test
    public void initUILoginInitsOnceAfterThePermissionAnswer() {
        // Clearing this static field before the screen starts keeps a preference object from an
        // earlier test out of this run.
        SharedPreferencedUtils.mPreference = null;
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = game.get();

        // Before init every report does nothing.
        ByteDance.login("qq", "g-1");
        ByteDance.register("qq", "g-1");
        ByteDance.purchase("{}");
        // Pause and resume pass through AppActivity to ByteDance, but nothing may be logged before
        // init.
        game.pause().resume();
        assertFalse(Logcat.text().contains("[ByteDance]"));
        assertFalse(Logcat.text().contains("onPause"));

        GameCallback.initUILogin();
        // initUILogin queues its work on the main looper, so the looper must idle before the
        // permission request can be seen.
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        assertFalse(Logcat.text().contains("初始化完成"));

        // Even a denial completes init. The stored result is read with a default of 1, so a
        // missing value would fail the check rather than match DENIED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(Logcat.text().contains("[ByteDance]：初始化完成"));
        assertTrue(Logcat.text().contains("init: appId=YOUR_APP_ID, channel=aligames"));
        assertEquals(PackageManager.PERMISSION_DENIED,
                PreferenceManager.getDefaultSharedPreferences(activity).getInt(ByteDance.GRANT_PERMISSION, 1));

        ByteDance.login("qq", "g-1");
        ByteDance.register("wx", "g-2");
        ByteDance.purchase("{}");
        game.pause().resume();
        String log = Logcat.text();
        assertTrue(log.contains("login: qq, success=true"));
        assertTrue(log.contains("上报登录完成：qq#g-1"));
        assertTrue(log.contains("register: wx, success=true"));
        assertTrue(log.contains("上报支付完成"));
        assertTrue(log.contains("onPause: AppActivity"));
        assertTrue(log.contains("onResume: AppActivity"));

        // Only the first call starts init; on the next launch an answered permission is not asked again.
        ShadowLog.reset();
        // The log was reset just above, so any init message from here on can only come from the
        // calls below.
        GameCallback.initUILogin();
        ShadowLooper.idleMainLooper();
        assertFalse(Logcat.text().contains("初始化完成"));
        AppActivity next = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The new screen has a fresh shadow. A null last request therefore shows that init used
        // the saved answer instead of asking again.
        ByteDance.init(next);
        assertTrue(Logcat.text().contains("初始化完成"));
        assertNull(shadowOf(next).getLastRequestedPermission());
    }
}
