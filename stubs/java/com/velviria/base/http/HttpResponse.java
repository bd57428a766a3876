package com.velviria.base.http;

/**
 * Stand-in for the maker's HTTP library (not served): the status code and the body text.
 */
public class HttpResponse {

    public final int code;
    public final String body;

    HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
