/*
 * Each constructor sets the item type plus one kind of content and leaves the others null or 0.
 * Callers must check getItemType before reading; getSceneBean is null for title and tip rows. The
 * item type is final, and no content field has a setter.
 */
package com.tuya.smart.scene.base.bean;

/**
 * One row of the scene list: a scene card (item type 1-3 manual, 16-18 automation), a group title (49-52)
 * or an empty tip (32, 33).
 */
public class SmartSceneBeanWrapper {
    private final int itemType;
    private SmartSceneBean sceneBean;
    private String groupTitle;
    private String emptyTip;
    private int emptyResId;

    public SmartSceneBeanWrapper(SmartSceneBean sceneBean, int itemType) {
        this.sceneBean = sceneBean;
        this.itemType = itemType;
    }

    public SmartSceneBeanWrapper(String groupTitle, int itemType) {
        this.groupTitle = groupTitle;
        this.itemType = itemType;
    }

    public SmartSceneBeanWrapper(String emptyTip, int emptyResId, int itemType) {
        this.emptyTip = emptyTip;
        this.emptyResId = emptyResId;
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public SmartSceneBean getSceneBean() {
        return sceneBean;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getEmptyTip() {
        return emptyTip;
    }

    public int getEmptyResId() {
        return emptyResId;
    }
}
