/*
 * Finds the launcher activity the way a phone does, by asking the package manager for
 * MAIN/LAUNCHER activities in this package, then starts it in landscape. On a first launch the
 * privacy dialog must show with the expected title, policy text and button labels, which are also
 * printed. The screen and the dialog are then drawn into target/launch.png, with native graphics
 * so real pixels are produced.
 */
package com.lannetor.bubblefish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.lannetor.bubblefish.aligames.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the app as a phone does (the manifest's launcher activity), prints what the
 * screen shows and writes target/launch.png. Job 1: the privacy dialog shows on first launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class LaunchTest {

    @Test
    public void firstLaunchShowsPrivacyDialog() throws Exception {
        // With the stored preference object cleared, the launch behaves as a first launch, so the
        // dialog has to appear.
        SharedPreferencedUtils.mPreference = null;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one launcher entry is required; with more, picking index 0 would be arbitrary.
        assertEquals(1, found.size());
        // asSubclass throws ClassCastException if the declared launcher class is not an Activity.
        Class<? extends Activity> main = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        assertEquals(SplashActivity.class, main);

        // The launcher intent is passed in so the activity starts with the same intent a real tap
        // on the icon would give it.
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = text(dialog, R.id.tv_title), content = text(dialog, R.id.tv_content);
        String cancel = text(dialog, R.id.tv_cancel), ok = text(dialog, R.id.tv_ok);
        System.out.println("[" + title + "]\n" + content + "\n[" + cancel + "] [" + ok + "]");
        assertEquals(activity.getString(R.string.dialog_privacy_title), title);
        assertTrue(content.contains(activity.getString(R.string.privacy_dialog_privacy_1)));
        assertTrue(content.contains(activity.getString(R.string.privacy_dialog_game_license_1)));
        assertEquals("不同意", cancel);
        assertEquals("同意", ok);

        // The dialog has its own window, so the activity's decor view does not contain it. Both
        // are drawn on one canvas, the screen first so the dialog lands on top.
        View screen = activity.getWindow().getDecorView(), front = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        front.draw(canvas);
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static String text(Dialog dialog, int id) {
        // Throws NullPointerException if the id is not in the dialog, and ClassCastException if
        // the view is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
