// Stand-in for the maker's SDK push bean (can't be had here): whether the phone gets push messages ("1"/"0").
package com.tuya.smart.sdk.bean.push;

public class PushStatusBean {
    private String isPushEnable;

    public String getIsPushEnable() {
        return isPushEnable;
    }

    public void setIsPushEnable(String isPushEnable) {
        this.isPushEnable = isPushEnable;
    }
}
