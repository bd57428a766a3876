package com.lzy.okgo.model;

/**
 * Stand-in for OkGo (not served): a request's HTTP method; its name is the verb.
 */
public enum HttpMethod {
    GET, POST, DELETE
}
