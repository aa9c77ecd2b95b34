/*
 * Holds one widget entry: render() uses the name as the button label and the sceneId for the
 * operate command sent on a tap.
 */
package com.tuya.smart.scenewidget.bean;

/**
 * A manual scene the widget shows.
 */
public class WidgetItemBean {
    private String sceneId;
    private String name;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
