/*
 * Holds one HTTP request for HttpHelper: its URL, params, headers and timeouts. It implements
 * Parcelable so it can be passed between Android components. The parcel layout is the url, the
 * connect timeout and the read timeout, followed by params and then headers. Each map is written
 * as a count followed by key/value string pairs. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so the two must always be changed together.
 */
package com.velviria.push.core.util.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PushHttpRequest implements Parcelable {
    public String url;
    /**
     * Sent as the query string for GET and as the body for POST.
     */
    public Map<String, String> params;
    public int connectTimeout;
    public int readTimeout;
    public Map<String, String> headers;
    public static final Parcelable.Creator<PushHttpRequest> CREATOR = new Parcelable.Creator<PushHttpRequest>() {
        @Override
        public PushHttpRequest createFromParcel(Parcel in) {
            return new PushHttpRequest(in);
        }

        @Override
        public PushHttpRequest[] newArray(int size) {
            return new PushHttpRequest[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel writes them; a mismatch would shift every later
     * value.
     */
    protected PushHttpRequest(Parcel in) {
        this.url = in.readString();
        this.connectTimeout = in.readInt();
        this.readTimeout = in.readInt();
        int count = in.readInt();
        this.params = new HashMap<>(count);

        for (int i = 0; i < count; ++i) {
            String key = in.readString();
            String value = in.readString();
            this.params.put(key, value);
        }

        count = in.readInt();
        this.headers = new HashMap<>(count);

        for (int i = 0; i < count; ++i) {
            String key = in.readString();
            String value = in.readString();
            this.headers.put(key, value);
        }
    }

    public PushHttpRequest(String url) {
        this.url = url;
        // Both timeouts default to 20000 ms (20 seconds).
        this.connectTimeout = 20000;
        this.readTimeout = 20000;
        this.params = new HashMap<>();
        this.headers = new HashMap<>();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.connectTimeout);
        dest.writeInt(this.readTimeout);
        // params and headers must be non-null at this point, since their size is read directly.
        dest.writeInt(this.params.size());
        Iterator<Entry<String, String>> iterator = this.params.entrySet().iterator();

        Entry<String, String> entry;
        while (iterator.hasNext()) {
            entry = iterator.next();
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeInt(this.headers.size());
        iterator = this.headers.entrySet().iterator();

        while (iterator.hasNext()) {
            entry = iterator.next();
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

    }

    public String getQueryString() {
        return HttpHelper.buildQueryString(this.params);
    }

    /**
     * A second call with the same key replaces the earlier value.
     */
    public void addParam(String key, String value) {
        this.params.put(key, value);
    }

}
