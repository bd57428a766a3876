package com.velviria.base.http;

/**
 * Stand-in for the maker's HTTP library (not served): a request, its address, method (0 GET,
 * 1 POST) and timeout.
 */
public class HttpRequest {

    final String url;
    final int method;
    final int timeoutMs;

    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        timeoutMs = builder.timeoutMs;
    }

    public static class Builder {
        private final String url;
        private int method;
        private int timeoutMs = 10000;

        public Builder(String url) {
            this.url = url;
        }

        /** The timeout is kept; this stand-in makes no retries. */
        public Builder setRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
