package com.lib.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What goes out with one request: url, parameters, body kind and headers. Before-request listeners
 * add to headers().
 */
public class Params {

    private final String url;
    private final Map<String, Object> params;
    private final boolean json;
    private final boolean post;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public Params(String url, Map<String, Object> params, boolean json, boolean post) {
        this.url = url;
        this.params = params;
        this.json = json;
        this.post = post;
    }

    public String url() {
        return url;
    }

    public Map<String, Object> params() {
        return params;
    }

    public boolean isJson() {
        return json;
    }

    public boolean isPost() {
        return post;
    }

    public Map<String, String> headers() {
        return headers;
    }
}
