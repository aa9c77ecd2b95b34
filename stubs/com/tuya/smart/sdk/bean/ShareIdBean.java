// Stand-in for the maker's device SDK bean (can't be had here): the devices and meshes to share.
package com.tuya.smart.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class ShareIdBean {
    private List<String> devIds = new ArrayList<>();
    private List<String> meshIds = new ArrayList<>();

    public List<String> getDevIds() {
        return devIds;
    }

    public void setDevIds(List<String> devIds) {
        this.devIds = devIds;
    }

    public List<String> getMeshIds() {
        return meshIds;
    }
}
