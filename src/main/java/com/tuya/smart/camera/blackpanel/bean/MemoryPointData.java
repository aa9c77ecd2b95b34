package com.tuya.smart.camera.blackpanel.bean;

/**
 * A PTZ memory point: its id, the camera's preset number and its name.
 */
public class MemoryPointData {
    private String id;
    private int seq;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
