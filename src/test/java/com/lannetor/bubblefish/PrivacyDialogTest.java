/*
 * Checks the privacy dialog in two ways. First, as SplashActivity shows it, where the content
 * text's two links open WebViewActivity with the privacy and license pages. Second, as
 * PrivacyDialog.Builder configures it, where every builder setting must be visible on the shown
 * dialog. It also checks WebViewActivity's back handling, and that one PrivacyDialog instance can
 * be shown again after a dismiss, after a back-key cancel and while still showing.
 */
package com.lannetor.bubblefish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrorio.privacylib.PrivacyDialog;
import com.jalrorio.privacylib.WebViewActivity;
import com.lannetor.bubblefish.aligames.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Both tests read the dialog through ShadowDialog.getLatestDialog, which returns the dialog shown
 * most recently in this test.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    @Test
    public void linksOpenThePoliciesAndBackWalksTheHistory() {
        // Cleared so the splash treats this as a first launch and shows the dialog.
        SharedPreferencedUtils.mPreference = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        // The checks below rely on links[0] being the privacy link and links[1] the license link.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertPage(privacy, "隐私政策", Utils.URL_PRIVACY);
        links[1].onClick(content);
        assertPage(shadowOf(splash).getNextStartedActivity(), "用户协议", Utils.URL_GAME_LISENCE);

        // The captured intent is fed to a real WebViewActivity, so the page reads the same title
        // and url extras.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, privacy).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(Utils.URL_PRIVACY, shadowOf(web).getLastLoadedUrl());
        // Two history entries make the WebView able to go back. The back key must then step back
        // once and leave the page open.
        shadowOf(web).pushEntryToHistory(Utils.URL_PRIVACY);
        shadowOf(web).pushEntryToHistory("https://agreement.example/archives/other");
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // The close icon finishes the page whatever the history holds.
        page.findViewById(R.id.ic_back).performClick();
        assertTrue(page.isFinishing());

        // The game opens the same pages through Utils.
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Utils opens the page from the registered game screen, so the intent shows up on that
        // activity's shadow.
        Utils.showWebPrivacy();
        assertPage(shadowOf(game).getNextStartedActivity(), "隐私政策", Utils.URL_PRIVACY);
        Utils.showWebGameLisence();
        assertPage(shadowOf(game).getNextStartedActivity(), "用户协议", Utils.URL_GAME_LISENCE);
    }

    @Test
    public void builderSettingsReachTheDialog() {
        // A plain Activity shows that the builder's dialog does not depend on SplashActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setLinkColor takes a colour resource id, not a colour value; it is checked further down
        // by resolving it through getResources.
        PrivacyDialog privacyDialog = new PrivacyDialog.Builder(activity)
                .setTitle("标题").setAgreeText("好").setDisagreeText("不要")
                .setAgreeTextColor(Color.BLUE).setDisagreeTextColor(Color.GREEN)
                .setLinkColor(R.color.dialog_pricacy_9c9c9c).setWidth(200).setHeight(120)
                .setPrivacyUrl("https://p.example/").setLicenseUrl("https://l.example/")
                .setCancelable(true).setCancelableOutside(true).build();
        // A null listener must throw a RuntimeException carrying the dialog_privacy_listener_null
        // string. fail() throws an AssertionError, which this catch does not swallow.
        try {
            privacyDialog.show(activity, null);
            fail();
        } catch (RuntimeException e) {
            assertEquals(activity.getString(R.string.dialog_privacy_listener_null), e.getMessage());
        }
        // A one-element array lets the anonymous listener change a value the test reads, because
        // captured locals must be effectively final.
        boolean[] agreed = {false};
        PrivacyDialog.PrivacyListener listener = new PrivacyDialog.PrivacyListener() {
            public void onAgree() {
                agreed[0] = true;
            }

            public void onCancel() {
            }
        };
        privacyDialog.show(activity, listener);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
        assertEquals("标题", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        TextView ok = dialog.findViewById(R.id.tv_ok), cancel = dialog.findViewById(R.id.tv_cancel);
        assertEquals("好", ok.getText().toString());
        assertEquals(Color.BLUE, ok.getCurrentTextColor());
        assertEquals("不要", cancel.getText().toString());
        assertEquals(Color.GREEN, cancel.getCurrentTextColor());
        // Width and height are given in dp, so the expected layout sizes go through dpToPx.
        assertEquals(PrivacyDialog.dpToPx(activity, 200), dialog.findViewById(R.id.layout_bg).getLayoutParams().width);
        assertEquals(PrivacyDialog.dpToPx(activity, 120), dialog.findViewById(R.id.layout_bg).getLayoutParams().height);

        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Of the colour spans over the first link's range, the last one returned is taken as the
        // one that sets its colour.
        ForegroundColorSpan[] colours = text.getSpans(text.getSpanStart(links[0]), text.getSpanEnd(links[0]), ForegroundColorSpan.class);
        assertEquals(activity.getResources().getColor(R.color.dialog_pricacy_9c9c9c), colours[colours.length - 1].getForegroundColor());
        links[1].onClick(content);
        assertPage(shadowOf(activity).getNextStartedActivity(), "用户协议", "https://l.example/");

        ok.performClick();
        assertTrue(agreed[0]);
        privacyDialog.dismiss();
        assertFalse(dialog.isShowing());

        // The same instance shows again after a dismiss, after a cancel by the back key, and twice in a row.
        privacyDialog.show(activity, listener);
        assertEquals("标题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // The dialog was built cancelable, so the back key cancels it; the next show must still
        // work.
        ShadowDialog.getLatestDialog().onBackPressed();
        privacyDialog.show(activity, listener);
        Dialog replaced = ShadowDialog.getLatestDialog();
        // Showing while already shown must replace the old dialog: the previous one stops showing
        // and the newest one shows with the builder's texts.
        privacyDialog.show(activity, listener);
        assertFalse(replaced.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("好", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok)).getText().toString());
    }

    private static void assertPage(Intent intent, String title, String url) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }
}
