/*
 * Keeps a step's title, icon URL and video URL in final fields that only the constructor sets.
 * Because it is Serializable, a step can travel as an Intent or Bundle extra.
 */
package com.tuya.smart.activator.guide.api.bean;

import java.io.Serializable;

/**
 * One step of a reset guide.
 */
public class LinkModeStepBean implements Serializable {
    private final String title;
    private final String iconUrl;
    private final String videoUrl;

    public LinkModeStepBean(String title, String iconUrl, String videoUrl) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
