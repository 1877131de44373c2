/*
 * Covers both answers to the splash privacy dialog. Agreeing closes the dialog, stores
 * KEY_ALLOW_PRIVACY as true, logs a StartUp report, starts AppActivity and finishes the splash;
 * the next launch then skips the dialog. Refusing starts RefuseActivity only once until the splash
 * resumes. RefuseActivity shows three pictures with one dot each, and only the current picture's
 * dot is enabled.
 */
package com.lannetor.bubblefish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.lannetor.bubblefish.aligames.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs before each test, so every test starts as a first launch.
     */
    @Before
    public void freshPreferences() {
        SharedPreferencedUtils.mPreference = null;
    }

    @Test
    public void agreeSavesConsentReportsAndStartsTheGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_ok).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean(SplashActivity.KEY_ALLOW_PRIVACY, false));
        // The report is logged URL-encoded: %22 is a double quote and %3A a colon, so this matches
        // "operation":"StartUp".
        assertTrue(Logcat.text().contains("%22operation%22%3A%22StartUp%22"));
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The next launch reads the saved consent and goes straight to the game.
        SharedPreferencedUtils.mPreference = null;
        // With the preference object cleared again, the consent can only come from what the first
        // launch stored.
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No new dialog may appear; the latest is still the one from the first launch.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(AppActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertTrue(next.isFinishing());
    }

    @Test
    public void refuseOpensThePicturesOnceUntilResume() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        // A second tap while the splash is still resumed must not start another RefuseActivity.
        dialog.findViewById(R.id.tv_cancel).performClick();

        Intent refuse = shadowOf(splash).getNextStartedActivity();
        assertEquals(RefuseActivity.class.getName(), refuse.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Pausing and resuming re-arms refusal, so the next tap starts RefuseActivity again.
        controller.pause().resume();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals(RefuseActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        RefuseActivity pictures = Robolectric.buildActivity(RefuseActivity.class, refuse).setup().get();
        ViewPager pager = pictures.findViewById(R.id.loopViewPager);
        LinearLayout dots = pictures.findViewById(R.id.dots);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertLit(dots, 0);
        // Moving to page 2 and then back to 1 checks that the lit dot follows the current page in
        // both directions.
        pager.setCurrentItem(2);
        assertLit(dots, 2);
        pager.setCurrentItem(1);
        assertLit(dots, 1);

        // Tapping a picture closes RefuseActivity, while the splash dialog is still showing so the
        // user can answer again.
        pictures.findViewById(R.id.pic1).performClick();
        assertTrue(pictures.isFinishing());
        assertTrue(dialog.isShowing());
    }

    private static void assertLit(LinearLayout dots, int lit) {
        // Exactly the dot at index lit must be enabled and every other dot disabled.
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals(i == lit, dots.getChildAt(i).isEnabled());
        }
    }
}
