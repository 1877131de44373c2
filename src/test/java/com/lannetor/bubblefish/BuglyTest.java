/*
 * Checks which crash reports Bugly.postException forwards by counting the post marker in the log.
 * Nothing is posted while devType is 1. Once devType is 3, the first stack posts, while a repeat
 * or a stack with the same first 80 characters is skipped, and a different stack posts again. The
 * stray "broken" pair in the base data must not stop devType from being read.
 */
package com.lannetor.bubblefish;

import static org.junit.Assert.assertEquals;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 12: crash reports go to the real Bugly only for devType 3, each stack prefix once. */
@RunWith(RobolectricTestRunner.class)
public class BuglyTest {

    private static int posted() {
        // A limit of -1 keeps trailing empty pieces, so pieces minus one always equals the number
        // of markers. For example, "aMb" split on M gives 2 pieces, which is 1 post; "aM" also
        // gives 2 pieces, not 1.
        return Logcat.text().split("Bugly提交错误日志", -1).length - 1;
    }

    @Test
    public void postsOnlyForDevType3AndOncePerStackPrefix() {
        Robolectric.buildActivity(AppActivity.class).setup();
        String stack = "TypeError: undefined is not a function at Game.update (src/game.js:12:34) and more";
        // Shares its first 80 characters with stack but ends differently, so it must count as the
        // same crash.
        String sameStart = stack.substring(0, 80) + " but another ending";

        Utils.setGameBaseData("devType=1&uid=7");
        Bugly.postException(5, "TypeError", "boom", stack);
        assertEquals(0, posted());

        Utils.setGameBaseData("devType=3&uid=7&broken");
        Bugly.postException(5, "TypeError", "boom", stack);
        assertEquals(1, posted());
        Bugly.postException(5, "TypeError", "boom", sameStart);
        Bugly.postException(5, "TypeError", "boom", stack);
        assertEquals(1, posted());
        Bugly.postException(5, "TypeError", "boom", "short stack");
        assertEquals(2, posted());

        Bugly.setAppVersion("1.2.3");
        assertEquals("1.2.3", CrashReport.getAppVer());
    }
}
