package com.lzy.okgo.callback;

import com.lzy.okgo.convert.StringConvert;

/**
 * Stand-in for OkGo (not served): a callback with the body as text.
 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return new StringConvert().convertResponse(response);
    }
}
