// Stand-in for the maker's user SDK bean (can't be had here): the app's common pages.
package com.tuya.smart.android.user.bean;

public class CommonConfigBean {
    public String method_url;
    public String wifi_device_url;
    public String search_failure_url;
}
