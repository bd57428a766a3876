package com.lzy.okgo.cache;

/**
 * Stand-in for OkGo (not served): how a request uses the in-memory cache.
 */
public enum CacheMode {
    /** Always asks the network and keeps nothing. */
    NO_CACHE,
    /** Answers from the cache while the entry is fresh, else asks the network and keeps the answer. */
    IF_NONE_CACHE_REQUEST
}
