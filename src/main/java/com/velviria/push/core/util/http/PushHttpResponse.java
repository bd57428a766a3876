package com.velviria.push.core.util.http;

import java.util.List;
import java.util.Map;

/**
 * What HttpHelper got back: the address asked, the text body, the headers and the status code.
 */
public class PushHttpResponse {
    public String url;
    public String body;
    public Map<String, List<String>> headers;
    public int responseCode;
}
