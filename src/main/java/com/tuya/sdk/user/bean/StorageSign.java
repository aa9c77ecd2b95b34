package com.tuya.sdk.user.bean;

import java.util.Map;

/**
 * A signed upload to the cloud's file storage: the URL to PUT the file to, and the headers to send.
 */
public class StorageSign {
    private String url;
    private Map<String, String> headers;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
