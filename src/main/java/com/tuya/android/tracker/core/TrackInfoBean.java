/*
 * Plain mutable holder for one tracked event's fields, filled through setters and read back
 * through getters. Nothing is validated, and unset fields stay null, 0 or false. For page enters,
 * ActivityTracker fills eventTime, eventType, currentPage, referrerPage, activePage and
 * activeTime. It leaves path, point, title, image, business and webPage unset.
 */
package com.tuya.android.tracker.core;

/**
 * One tracked event (a click, a page enter) as the trackers record it.
 */
public class TrackInfoBean {
    /**
     * Milliseconds since the epoch when ActivityTracker sets it from System.currentTimeMillis().
     */
    private long eventTime;
    /**
     * Event kind as a free string; page enters use "page.enter".
     */
    private String eventType;
    private String path;
    private String point;
    /**
     * For native pages, the fully qualified class name of the resumed activity or fragment.
     */
    private String currentPage;
    private String referrerPage;
    private String title;
    private String image;
    /**
     * Untyped payload; the getter hands back the very object that was set.
     */
    private Object business;
    private boolean webPage;
    private String activePage;
    /**
     * Copied from PageInfoProvider.getActiveTime() for page enters, so its unit is whatever that
     * provider uses.
     */
    private long activeTime;

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getReferrerPage() {
        return referrerPage;
    }

    public void setReferrerPage(String referrerPage) {
        this.referrerPage = referrerPage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Object getBusiness() {
        return business;
    }

    public void setBusiness(Object business) {
        this.business = business;
    }

    public boolean isWebPage() {
        return webPage;
    }

    public void setWebPage(boolean webPage) {
        this.webPage = webPage;
    }

    public String getActivePage() {
        return activePage;
    }

    public void setActivePage(String activePage) {
        this.activePage = activePage;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }
}
