/*
 * Turns an OkGo response body into T by streaming it through the shared Gson from GsonHelper, and
 * closes the response once parsing ends, whether or not it succeeded.
 */
package com.talvavan.pay.api;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Type type;
    private Class<T> clazz;

    public JsonCallback() {

    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    @Override
    public T convertResponse(Response response) {

        ResponseBody body = response.body();
        if (body == null) return null;

        T data = null;
        try {
            Gson gson = GsonHelper.getGson();
            // An explicit Type wins over clazz; with neither set, T is read from the declared
            // generic superclass, so an anonymous subclass such as new JsonCallback<Foo>(){} must
            // fix T.
            if (type != null) {
                data = gson.fromJson(new JsonReader(body.charStream()), type);
            } else if (clazz != null) {
                data = gson.fromJson(new JsonReader(body.charStream()), clazz);
            } else {
                Type genType = getClass().getGenericSuperclass();
                data = gson.fromJson(new JsonReader(body.charStream()), ((ParameterizedType) genType).getActualTypeArguments()[0]);
            }
        } finally {
            response.close();
        }
        return data;
    }
}
