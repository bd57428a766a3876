package com.velviria.base.http.error;

/**
 * Stand-in for the maker's HTTP library (not served): a failed request, or an answer that is
 * not a success.
 */
public class HttpError extends Exception {

    public HttpError(String message) {
        super(message);
    }
}
