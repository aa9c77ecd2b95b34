package com.tuya.smart.scenewidget.bean;

/**
 * A tap on a scene of the widget: the scene to run.
 */
public class ShortcutCommandBean {
    private String sceneId;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public String toString() {
        return "ShortcutCommandBean{sceneId=" + sceneId + "}";
    }
}
