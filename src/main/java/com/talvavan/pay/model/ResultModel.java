/*
 * A generic page wrapper that Gson fills once it is given the element type. Meta and Page mirror
 * the nesting of the JSON. Any level can be null when its key is missing, so check getMeta() and
 * getPage() before reading from them.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of results from the pay server: {@code {"list": [...], "meta": {"page": {"current": 1,
 * "total_page": 3}}}}.
 */
public class ResultModel<T> {
    private List<T> list;
    private Meta meta;

    public List<T> getList() {
        return list;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta {
        private Page page;

        public Page getPage() {
            return page;
        }
    }

    public static class Page {
        private int current;
        /**
         * Read from total_page. It stays 0 when the key is absent.
         */
        @SerializedName("total_page")
        private int totalPage;

        public int getCurrent() {
            return current;
        }

        public int getTotalPage() {
            return totalPage;
        }
    }
}
