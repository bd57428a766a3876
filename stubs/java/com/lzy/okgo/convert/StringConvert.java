package com.lzy.okgo.convert;

import okhttp3.ResponseBody;

/**
 * Stand-in for OkGo (not served): the response body as text.
 */
public class StringConvert implements Converter<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        try {
            ResponseBody body = response.body();
            return body == null ? null : body.string();
        } finally {
            response.close();
        }
    }
}
