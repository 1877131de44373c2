/*
 * Drives AliGames and the game screen under Robolectric and checks the results in the captured
 * log. Each test gets a freshly set-up AppActivity and calls a static AliGames method. It then
 * drains the main looper and searches the log for the evalString line handed to the JS side. The
 * UC SDK stub is steered with setter flags for a cancelled login, a paid order and a cancelled
 * exit. Each flag is reset in a finally block so it does not stay set for later tests.
 */
package com.lannetor.bubblefish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;

import cn.uc.gamesdk.UCGameSdk;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** Jobs 5 to 10: the game screen and the UC game SDK calls that the JS game makes. */
@RunWith(RobolectricTestRunner.class)
public class AliGamesTest {
    /**
     * Rebuilt by startGame before every test, so each test starts with a created, started and
     * resumed screen.
     */
    private ActivityController<AppActivity> game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Idles the main looper first because the JS calls are queued there and only show up in the
     * log afterwards. It returns the whole log so far, so later checks in a test still see earlier
     * lines.
     */
    private static String js() {
        ShadowLooper.idleMainLooper();
        return Logcat.text();
    }

    @Test
    public void gameScreenStartsTheSdksAndDestroyUnregisters() {
        // The new screen must be registered both with Utils and as the engine's static context.
        assertSame(game.get(), Utils.getActivity());
        assertSame(game.get(), Cocos2dxActivity.getContext());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        // The trailing newline requires a log message that ends right after "init", not merely one
        // that contains it.
        assertTrue(Logcat.text().contains("[aligames]：init\n"));
        assertTrue(Logcat.text().contains("[aligames]：初始化成功"));

        // After a full teardown, a login must not produce setLoginData, so destroy has to detach
        // the login result from the JS side.
        game.pause().stop().destroy();
        AliGames.login();
        assertFalse(js().contains("setLoginData"));
    }

    @Test
    public void loginHandsTheDataToJsOrReportsTheFailure() {
        AliGames.login();
        // The login data must be 36 characters of lowercase hex and dashes, the shape of a UUID.
        // (?s) lets .* run across the newlines between log messages.
        assertTrue(js().matches("(?s).*evalString: AliGames.getInstance\\(\\).setLoginData\\(\"[0-9a-f-]{36}\"\\);.*"));

        // With the login cancelled, the same reason text must reach JS twice: once as a tip and
        // once as setLoginFailed.
        UCGameSdk.defaultSdk().setLoginCancelled(true);
        try {
            AliGames.login();
        } finally {
            UCGameSdk.defaultSdk().setLoginCancelled(false);
        }
        assertTrue(js().contains("evalString: Platform.getInstance().showTips(\"登录失败：用户取消登录\");"));
        assertTrue(js().contains("evalString: AliGames.getInstance().setLoginFailed(\"用户取消登录\");"));
    }

    @Test
    public void payPassesTheOrderAndReportsTheOutcome() {
        // The JSON keys price, orderInfoId, productName and notifyUrl must reach the SDK as
        // order_amount, cp_order_id, product_name and notify_url. With the paid flag off, the stub
        // fails the order, so a tip and payFailed follow and paySuccess must not appear.
        AliGames.pay("{\"price\":\"6.00\",\"orderInfoId\":\"o-1\",\"productName\":\"金币\",\"notifyUrl\":\"https://n.example/\"}");
        String log = js();
        assertTrue(log.contains("order_amount=6.00"));
        assertTrue(log.contains("cp_order_id=o-1"));
        assertTrue(log.contains("product_name=金币"));
        assertTrue(log.contains("notify_url=https://n.example/"));
        assertTrue(log.contains("evalString: Platform.getInstance().showTips(\"支付失败\");"));
        assertTrue(log.contains("evalString: AliGames.getInstance().payFailed(\"未支付\");"));
        assertFalse(log.contains("paySuccess"));

        // A missing key keeps its default and the order still goes to the SDK.
        UCGameSdk.defaultSdk().setPaid(true);
        try {
            AliGames.pay("{\"price\":\"1.00\",\"orderInfoId\":\"o-2\"}");
        } finally {
            UCGameSdk.defaultSdk().setPaid(false);
        }
        log = js();
        assertTrue(log.contains("cp_order_id=o-2"));
        // With no productName, the field is sent empty and is followed by either a comma or a
        // closing brace, depending on where it is printed.
        assertTrue(log.contains("product_name=,") || log.contains("product_name=}"));
        assertTrue(log.contains("evalString: AliGames.getInstance().paySuccess();"));
    }

    @Test
    public void exitEndsTheProcessUnlessTheUserKeepsPlaying() {
        // Clears earlier kill records, so the first check sees only what this test does.
        ShadowProcess.clearKilledProcesses();
        UCGameSdk.defaultSdk().setExitCancelled(true);
        try {
            // The exit answer is handled through the main looper, so the looper is idled before
            // the process is checked.
            AliGames.exitGame();
            ShadowLooper.idleMainLooper();
        } finally {
            UCGameSdk.defaultSdk().setExitCancelled(false);
        }
        assertTrue(Logcat.text().contains("放弃退出，继续游戏"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // With the flag reset, confirming the exit must kill this process's pid.
        AliGames.exitGame();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void appStoreIsTheNineGameStoreElseTheBrowser() {
        AliGames.gotoAppStore();
        // The first attempt is a market details link for this package, pinned to the
        // cn.ninegame.gamemanager package.
        Intent store = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + game.get().getPackageName(), store.getDataString());
        assertEquals("cn.ninegame.gamemanager", store.getPackage());

        // No store installed: only a browser answers.
        shadowOf(game.get().getApplication()).checkActivities(true);
        // With activity checking on, the pinned market intent now finds no handler. This filter
        // and ResolveInfo make a browser the only match for the https page AliGames falls back to.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        ActivityInfo browser = new ActivityInfo();
        browser.packageName = "com.example.browser";
        browser.name = "com.example.browser.Main";
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = browser;
        resolve.filter = web;
        shadowOf(game.get().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://game.example/")), resolve);
        AliGames.gotoAppStore();
        assertEquals("https://game.example/", shadowOf(game.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void accountSwitchLogsOutInJs() {
        // An account switch raised by the SDK stub must end in logoutSuccess on the JS side.
        UCGameSdk.defaultSdk().switchAccount();
        assertTrue(js().contains("evalString: AliGames.getInstance().logoutSuccess();"));
    }
}
