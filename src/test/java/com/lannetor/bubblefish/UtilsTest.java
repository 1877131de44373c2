/*
 * Exercises the static Utils and Profiler helpers that the JS game calls, with a fresh AppActivity
 * registered by startGame before each test. It covers parsing of the key=value base data, device
 * and memory info, clipboard and browser, and joining a QQ group with and without QQ installed. It
 * also covers the URL-encoded WebTrack report, rewriting an image file as PNG and adding it to the
 * gallery, JS calls queued for the GL thread, and bitmap-to-PNG bytes. Native graphics mode is on
 * so bitmaps really encode.
 */
package com.lannetor.bubblefish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 13 to 21: the static calls that the JS game makes on Utils and Profiler. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    /**
     * The four signature bytes that start every PNG file: 0x89 followed by the letters P, N and G.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};
    private AppActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void gameBaseDataByKey() {
        Utils.setGameBaseData("a=1&b=2");
        assertEquals("2", Utils.getGameBaseDataByKey("b"));
        assertEquals("", Utils.getGameBaseDataByKey("c"));
        // "a=" gives an empty value. "b=1=2" has more than one '=' and gives empty, not "1" or
        // "1=2". A bare "c" gives empty, the same as a missing key.
        Utils.setGameBaseData("a=&b=1=2&c");
        assertEquals("", Utils.getGameBaseDataByKey("a"));
        assertEquals("", Utils.getGameBaseDataByKey("b"));
        assertEquals("", Utils.getGameBaseDataByKey("c"));
    }

    @Test
    public void deviceInfo() {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("1", Utils.getAppVersion());
        assertEquals("aligames", Utils.getChannelId());
        assertEquals("a1b2c3", Utils.getDeviceId());
        assertEquals(Build.MODEL, Utils.getDeviceType());
        assertEquals(Build.VERSION.RELEASE, Utils.getSystemVersion());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB and 3L << 29 is 1.5 GiB. Profiler reports megabytes, so it should
        // return 4096 and 1536.
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(4096, Profiler.getTotalMemory());
        assertEquals(1536, Profiler.getAvailableMemory());
        assertTrue(Profiler.getNumberOfCPUCores() >= 1);
        int kHz = Profiler.getCPUMaxFreqKHz();
        // The frequency depends on the machine running the test, so either the unknown marker or
        // at least 1000 kHz is accepted.
        assertTrue(kHz == Profiler.DEVICEINFO_UNKNOWN || kHz >= 1000);
        assertFalse(Profiler.getHardWare().isEmpty());
    }

    @Test
    public void clipboardAndBrowser() {
        Utils.copyToClipboard("邀请码 42");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Utils.gotoBrowser("https://game.example/news");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://game.example/news", intent.getDataString());
    }

    @Test
    public void qqAndWeChat() {
        // No such packages are installed in the test device yet, so both checks must be false.
        assertFalse(Utils.isWXInstall());
        assertFalse(Utils.isQQInstall());
        // Without QQ, joining starts no activity and posts the tips com-0006 and com-0007 instead.
        Utils.joinQQGroup("123456");
        ShadowLooper.idleMainLooper();
        assertTrue(Logcat.text().contains("evalString: Platform.getInstance().showTips(\"com-0006\");"));
        assertTrue(Logcat.text().contains("evalString: Platform.getInstance().showTips(\"com-0007\");"));
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(game.getPackageManager()).installPackage(qq);
        assertTrue(Utils.isQQInstall());
        Utils.joinQQGroup("123456");
        String uri = shadowOf(game).getNextStartedActivity().getDataString();
        assertTrue(uri.startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        // The group key is encoded inside the url parameter: %26 is & and %3D is =, so the inner
        // url ends with &k=123456.
        assertTrue(uri.endsWith("%26k%3D123456"));
    }

    @Test
    public void reportSendsEncodedAttributesWithDistinctTimes() throws Exception {
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Utils.report(game, "Login", "ok & done");
        Utils.report(game, "Login", "again");
        // \S+ stops at whitespace, so each attribute must be fully URL-encoded; a raw space or &
        // in "ok & done" would cut or split the match.
        Matcher m = Pattern.compile("WebTrack\\?ProjectId=.*&TopicId=.*&userAttr=(\\S+)&eventAttr=(\\S+)&source=game-client").matcher(Logcat.text());
        assertTrue(m.find());
        JSONObject user = new JSONObject(URLDecoder.decode(m.group(1), "utf-8"));
        JSONObject event = new JSONObject(URLDecoder.decode(m.group(2), "utf-8"));
        assertEquals("a1b2c3", user.getString("imei"));
        assertEquals("aligames", user.getString("channelId"));
        assertEquals("Android " + Build.VERSION.RELEASE, user.getString("deviceSystemType"));
        assertEquals("Login", event.getString("operation"));
        assertEquals("ok & done", event.getString("message"));
        // The second find moves to the second report, whose eventTime must differ from the first
        // one's.
        assertTrue(m.find());
        JSONObject second = new JSONObject(URLDecoder.decode(m.group(2), "utf-8"));
        assertNotEquals(event.getLong("eventTime"), second.getLong("eventTime"));
    }

    @Test
    public void saveTextureRewritesAsPngAndAddsItToTheGallery() throws Exception {
        // Written as JPEG, so the file does not start with the PNG signature until it has been
        // saved.
        File file = File.createTempFile("shot", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertFalse(startsWithPng(Files.readAllBytes(file.toPath())));

        // Given a path and filename in JSON, the file must be rewritten in place as PNG, inserted
        // into the external images table and announced with a media-scan broadcast.
        assertTrue(Utils.saveTextureToLocal("{\"path\":\"" + file.getAbsolutePath() + "\",\"filename\":\"shot\"}"));
        assertTrue(startsWithPng(Files.readAllBytes(file.toPath())));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(game.getContentResolver()).getInsertStatements().get(0).getUri());
        Intent scan = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());

        // A file that is not an image is left as it is.
        File text = File.createTempFile("note", ".txt");
        Files.write(text.toPath(), "note".getBytes());
        // A file that does not decode as an image gives false and keeps its bytes.
        assertFalse(Utils.saveTextureToLocal("{\"path\":\"" + text.getAbsolutePath() + "\",\"filename\":\"note\"}"));
        assertEquals("note", new String(Files.readAllBytes(text.toPath())));

        // Input that is not JSON, and JSON without filename, both give false.
        assertFalse(Utils.saveTextureToLocal("not json"));
        assertFalse(Utils.saveTextureToLocal("{\"path\":\"" + file.getAbsolutePath() + "\"}"));
    }

    @Test
    public void tipsAndJsCallsRunOnTheGlThread() {
        Utils.showTips("com-0001");
        Utils.evalStringInJS("refresh");
        Utils.evalStringInJSWithClass("AliGames", "setData", "a", "b");
        // The JS strings only reach the log after the main looper idles.
        ShadowLooper.idleMainLooper();
        String log = Logcat.text();
        // showTips quotes its text inside Platform.getInstance().showTips. evalStringInJS calls
        // the name as a Platform method. evalStringInJSWithClass quotes each argument and joins
        // them with commas.
        assertTrue(log.contains("evalString: Platform.getInstance().showTips(\"com-0001\");"));
        assertTrue(log.contains("evalString: Platform.getInstance().refresh();"));
        assertTrue(log.contains("evalString: AliGames.getInstance().setData(\"a\",\"b\");"));
    }

    @Test
    public void bitmapToPngBytesRecyclesOnlyWhenAsked() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // With false the bitmap stays usable after encoding; with true it is recycled, so it
        // cannot be used after the second call.
        assertTrue(startsWithPng(Utils.bmpToByteArray(bitmap, false)));
        assertFalse(bitmap.isRecycled());
        assertTrue(startsWithPng(Utils.bmpToByteArray(bitmap, true)));
        assertTrue(bitmap.isRecycled());
    }

    private static boolean startsWithPng(byte[] bytes) {
        // copyOf pads a shorter array with zeros, so input under four bytes compares as false
        // instead of throwing.
        return Arrays.equals(PNG, Arrays.copyOf(bytes, 4));
    }
}
