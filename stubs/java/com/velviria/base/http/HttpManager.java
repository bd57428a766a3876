/*
 * Sends each request on a copy of OkGo's client with the request's timeout, POSTing an empty body
 * when method is 1. Results reach the main thread: onResponse and onSuccess for a 2xx answer,
 * otherwise onError, then onFinish.
 */
package com.velviria.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.velviria.base.http.error.HttpError;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the maker's HTTP library (not served), over OkHttp on the OkGo stand-in's client (so
 * the setting {@code bazi.server} points it at this machine too); callbacks on the main thread.
 */
public class HttpManager {

    private static HttpManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void request(HttpRequest request, final HttpListener<String> listener) {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient().newBuilder()
                .callTimeout(request.timeoutMs, TimeUnit.MILLISECONDS).build();
        Request.Builder builder = new Request.Builder().url(request.url);
        if (request.method == 1) {
            builder.post(RequestBody.create(null, new byte[0]));
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null, new HttpError(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                HttpResponse answer = new HttpResponse(response.code(), body);
                deliver(listener, answer, response.isSuccessful() ? null : new HttpError("HTTP " + response.code()));
            }
        });
    }

    private void deliver(final HttpListener<String> listener, final HttpResponse response, final HttpError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onResponse(response);
                    listener.onSuccess(response.body);
                } else {
                    listener.onError(error);
                }
                listener.onFinish();
            }
        });
    }
}
