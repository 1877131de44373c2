package org.cocos2dx.okhttp3;

import okhttp3.ResponseBody;

/**
 * Stand-in for the engine's bundled OkHttp response: wraps an okhttp3.Response.
 */
public class Response {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public ResponseBody body() {
        return response.body();
    }
}
