/*
 * Holds one account a device is shared with (its id, display name, account name, avatar and gid),
 * the element type that queryDevShareUserList has the cloud's list parsed into, filled through
 * these setters.
 */
package com.tuya.sdk.personal.bean;

/**
 * An account a device is shared with.
 */
public class DevShareUserBean {
    private long id;
    private String name;
    private String username;
    private String headPic;
    private long gid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }
}
