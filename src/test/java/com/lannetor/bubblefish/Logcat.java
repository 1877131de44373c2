package com.lannetor.bubblefish;

import org.robolectric.shadows.ShadowLog;

/** What the app has written to the log so far in this test, one message a line. */
final class Logcat {
    static String text() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
