package com.lzy.okgo.convert;

/**
 * Stand-in for OkGo (not served): turns an HTTP response into the call's result.
 */
public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
