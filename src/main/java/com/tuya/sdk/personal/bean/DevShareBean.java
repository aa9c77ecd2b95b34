/*
 * Plain holder for one shared device from the cloud's share lists, with a getter and setter per
 * field and no checks.
 */
package com.tuya.sdk.personal.bean;

/**
 * A device in a share, as the cloud lists it.
 */
public class DevShareBean {
    /**
     * Null until set, like the other string fields.
     */
    private String id;
    private String name;
    private String homeName;
    private String iconUrl;
    private String room;
    /**
     * share and tempShare are separate flags that stay false until set; nothing here keeps them
     * from both being true.
     */
    private boolean share;
    private boolean tempShare;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isTempShare() {
        return tempShare;
    }

    public void setTempShare(boolean tempShare) {
        this.tempShare = tempShare;
    }
}
