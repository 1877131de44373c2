package com.bytedance.applog;

/**
 * Stand-in for ByteDance's app-log SDK configuration (obfuscated name kept): the app id, the
 * channel and the switches that the game sets.
 */
public class r {
    final String appId;
    final String channel;
    int uriConfig;
    boolean logEnabled;
    boolean autoTrackEnabled;

    public r(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void g(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void j(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void f(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    @Override
    public String toString() {
        return "appId=" + appId + ", channel=" + channel + ", uriConfig=" + uriConfig
                + ", log=" + logEnabled + ", autoTrack=" + autoTrackEnabled;
    }
}
