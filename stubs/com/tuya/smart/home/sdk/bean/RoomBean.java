// Stand-in for the maker's home SDK bean (can't be had here): a room of a home and the devices in it.
package com.tuya.smart.home.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomBean implements Serializable {
    private long roomId;
    private String name;
    private List<String> devIds = new ArrayList<>();

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getDevIds() {
        return devIds;
    }

    public void setDevIds(List<String> devIds) {
        this.devIds = devIds;
    }
}
