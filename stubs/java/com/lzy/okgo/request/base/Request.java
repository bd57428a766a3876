package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Callback;

/**
 * Stand-in for OkGo (not served): a request being built, with its headers, parameters, tag,
 * converter and cache settings. {@link #execute} runs it on OkHttp's threads and calls back on the
 * main thread; {@link #adapt} gives a call that runs on the calling thread.
 */
public abstract class Request<T, R extends Request> {

    /**
     * Cached answers live only in this static map, shared by all requests and lost when the
     * process ends, unlike OkGo, which keeps its cache in a database on the device.
     */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    protected final String url;
    protected final Map<String, List<String>> params = new LinkedHashMap<>();
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;
    private Converter<T> converter;
    private String cacheKey;
    private CacheMode cacheMode = OkGo.getInstance().getCacheMode();
    private long cacheTime = -1;

    protected Request(String url) {
        this.url = url;
    }

    public abstract HttpMethod getMethod();

    /** The OkHttp request, with the parameters in the query or the body as the method takes them. */
    protected abstract okhttp3.Request.Builder generateRequest();

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders httpHeaders) {
        headers.headersMap.putAll(httpHeaders.headersMap);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        List<String> values = params.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value == null ? "" : value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, float value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public Converter<T> getConverter() {
        return converter != null ? converter : (Converter<T>) new StringConvert();
    }

    public Call<T> adapt() {
        return new Call<>(this);
    }

    public okhttp3.Call newCall() {
        okhttp3.Request.Builder builder = generateRequest().tag(tag);
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this);
        // With no cache key set, the key is the bare URL without its parameters, unlike OkGo,
        // which uses the URL with its parameters appended, so here requests that differ only in
        // parameters share one entry.
        final String key = cacheKey != null ? cacheKey : url;
        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
            Object[] entry = CACHE.get(key);
            if (entry != null && (cacheTime < 0 || System.currentTimeMillis() - (Long) entry[0] < cacheTime)) {
                @SuppressWarnings("unchecked") T cached = (T) entry[1];
                deliver(callback, new Response<>(cached, null), 1);
                return;
            }
        }
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                deliver(callback, new Response<T>(null, e), 2);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                // Every non-2xx status ends in onError here, unlike OkGo, which treats only 404
                // and codes of 500 or above as network errors and converts other answers as usual.
                if (!response.isSuccessful()) {
                    response.close();
                    deliver(callback, new Response<T>(null, new IOException("HTTP " + response.code())), 2);
                    return;
                }
                try {
                    T body = callback.convertResponse(response);
                    if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
                        CACHE.put(key, new Object[]{System.currentTimeMillis(), body});
                    }
                    deliver(callback, new Response<>(body, null), 0);
                } catch (Throwable t) {
                    deliver(callback, new Response<T>(null, t), 2);
                }
            }
        });
    }

    /** Calls back on the main thread: kind 0 a network answer, 1 a cached one, 2 an error. */
    private void deliver(final AbsCallback<T> callback, final Response<T> response, final int kind) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (kind == 0) {
                    callback.onSuccess(response);
                } else if (kind == 1) {
                    callback.onCacheSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
