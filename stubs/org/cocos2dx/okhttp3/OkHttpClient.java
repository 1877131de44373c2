package org.cocos2dx.okhttp3;

/**
 * Stand-in for the engine's bundled OkHttp under its own package: hands on to
 * com.squareup.okhttp3, which does the work.
 */
public class OkHttpClient {
    private final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(client.newCall(request.request));
    }
}
