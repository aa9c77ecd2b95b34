// Stand-in for the maker's home SDK bean (can't be had here): the account that shared a device.
package com.tuya.smart.home.sdk.bean;

public class SharerInfoBean {
    public String name;
    public String headPic;

    public String getName() {
        return name;
    }

    public String getHeadPic() {
        return headPic;
    }
}
