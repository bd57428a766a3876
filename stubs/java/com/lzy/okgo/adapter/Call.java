package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

/**
 * Stand-in for OkGo (not served): a request run on the calling thread; an HTTP error gives a
 * response with no body.
 */
public class Call<T> {

    private final Request<T, ?> request;

    public Call(Request<T, ?> request) {
        this.request = request;
    }

    public Response<T> execute() throws Exception {
        okhttp3.Response response = request.newCall().execute();
        if (!response.isSuccessful()) {
            response.close();
            return new Response<>(null, new IOException("HTTP " + response.code()));
        }
        try {
            return new Response<>(request.getConverter().convertResponse(response), null);
        } catch (Exception e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }
}
