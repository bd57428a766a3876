package com.talvavan.pay;

/**
 * The result of a pay-server call, or null when it failed.
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
