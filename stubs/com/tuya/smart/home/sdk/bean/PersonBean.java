// Stand-in for the maker's home SDK bean (can't be had here): an account the user shares with.
package com.tuya.smart.home.sdk.bean;

public class PersonBean {
    public long id;
    public String name;
    public String username;
    public Long gid;
    public String memberName;
    public String headPic;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public Long getGid() {
        return gid;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getHeadPic() {
        return headPic;
    }
}
