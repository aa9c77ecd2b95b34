// Stand-in for the maker's home SDK bean (can't be had here): a room of a home.
package com.tuya.smart.home.sdk.bean;

import java.io.Serializable;

public class RoomBean implements Serializable {
    private long roomId;
    private String name;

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
}
