package com.lib.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API call: the path (joined to BaseUrlConfig.API_URL), its parameters (strings, numbers,
 * lists, beans), the body kind and the method.
 */
public class HttpParam {

    private final String path;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private boolean json;
    private boolean post;

    public HttpParam(String path) {
        this.path = path;
    }

    public HttpParam param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * true sends the parameters as one JSON object (application/json), false as a form.
     */
    public HttpParam json(boolean json) {
        this.json = json;
        return this;
    }

    public HttpParam post() {
        this.post = true;
        return this;
    }

    public String getPath() {
        return path;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public boolean isJson() {
        return json;
    }

    public boolean isPost() {
        return post;
    }
}
