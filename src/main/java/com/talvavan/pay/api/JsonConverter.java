/*
 * Converter form of the same streaming Gson parse as JsonCallback, for places where OkGo takes a
 * Converter instead of a callback; the response is closed in finally whatever the outcome.
 */
package com.talvavan.pay.api;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class JsonConverter<T> implements Converter<T> {

    private Type type;
    private Class<T> clazz;

    public JsonConverter() {
    }

    public JsonConverter(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) {
        ResponseBody body = response.body();
        if (body == null) return null;

        T data = null;
        try {
            Gson gson = GsonHelper.getGson();
            // A class given to the constructor is used directly; otherwise T comes from the
            // superclass type argument, which only a subclass such as new JsonConverter<Foo>(){}
            // provides.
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
