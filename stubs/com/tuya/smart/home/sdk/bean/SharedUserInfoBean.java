// Stand-in for the maker's home SDK bean (can't be had here): one share as the SDK hands it to the app.
package com.tuya.smart.home.sdk.bean;

public class SharedUserInfoBean {
    private long memeberId;
    private String userName;
    private String remarkName;
    private String iconUrl;
    private long homeId;

    public long getMemeberId() {
        return memeberId;
    }

    public void setMemeberId(long memeberId) {
        this.memeberId = memeberId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }
}
