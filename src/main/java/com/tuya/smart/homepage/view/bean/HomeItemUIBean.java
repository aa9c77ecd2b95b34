package com.tuya.smart.homepage.view.bean;

/**
 * One device or group of the current home as the home screen shows it.
 */
public class HomeItemUIBean {
    /**
     * For a group, this is the group's numeric id as a string.
     */
    public String id;
    public String title;
    public String iconUrl;
    public boolean isGroup;
    public boolean isOnline;
    public boolean isUpdating;
    /** Whether the item is checked in device management (null: never touched). */
    public Object tag;
    public String roomBelong;
    /**
     * Stays INVISIBLE for groups and for devices that are not Bluetooth.
     */
    public BleOnlineStatus bleOnlineStatus = BleOnlineStatus.INVISIBLE;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
