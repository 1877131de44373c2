/*
 * Only the URL can be set here, unlike OkHttp's builder, which also sets headers and a body.
 */
package org.cocos2dx.okhttp3;

/**
 * Stand-in for the engine's bundled OkHttp request: wraps an okhttp3.Request.
 */
public class Request {
    final okhttp3.Request request;

    private Request(okhttp3.Request request) {
        this.request = request;
    }

    public static class Builder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}
