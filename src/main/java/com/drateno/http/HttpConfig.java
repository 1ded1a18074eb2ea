package com.drateno.http;

import android.content.Context;

/**
 * Settings of the HTTP client: timeouts in milliseconds and the interceptor.
 */
public class HttpConfig {

    /**
     * Both timeouts are in milliseconds; the builder's default for each is 10000, ten seconds.
     */
    final int connectTimeout;
    final int readTimeout;
    final HttpInterceptor interceptor;

    private HttpConfig(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.interceptor = builder.interceptor;
    }

    /**
     * The context is not read here; each call gives a fresh builder holding the defaults.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private int connectTimeout = 10000;
        private int readTimeout = 10000;
        /**
         * Each builder gets its own interceptor unless one is set.
         */
        private HttpInterceptor interceptor = new HttpInterceptor();

        public Builder connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public Builder interceptor(HttpInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }
    }
}
