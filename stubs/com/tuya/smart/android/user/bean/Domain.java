// Stand-in for the maker's user SDK bean (can't be had here): the cloud region an account belongs to.
package com.tuya.smart.android.user.bean;

import java.io.Serializable;

public class Domain implements Serializable {
    private String regionCode;

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
}
