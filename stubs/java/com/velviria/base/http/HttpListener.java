package com.velviria.base.http;

import com.velviria.base.http.error.HttpError;

/**
 * Stand-in for the maker's HTTP library (not served): called on the main thread with the response,
 * then its body (or the error), then at the end.
 */
public interface HttpListener<T> {

    void onResponse(HttpResponse response);

    void onSuccess(T body);

    void onFinish();

    void onError(HttpError error);
}
