package com.tuya.android.tracker.core.db;

/**
 * The resource URL shown by the view at a view path (table viewResInfo).
 */
public class ViewResBean {
    private String viewPath;
    private String resUrl;

    public String getViewPath() {
        return viewPath;
    }

    public void setViewPath(String viewPath) {
        this.viewPath = viewPath;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }
}
