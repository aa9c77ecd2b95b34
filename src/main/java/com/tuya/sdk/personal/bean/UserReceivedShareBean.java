package com.tuya.sdk.personal.bean;

/**
 * A share the user received: who shared, under the name the user gave them.
 */
public class UserReceivedShareBean {
    private long id;
    private String userName;
    private String receivedName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getReceivedName() {
        return receivedName;
    }

    public void setReceivedName(String receivedName) {
        this.receivedName = receivedName;
    }
}
