// Stand-in for the maker's device SDK bean (can't be had here): a SIG mesh network.
package com.tuya.smart.sdk.bean;

import java.io.Serializable;

public class SigMeshBean implements Serializable {
    private String meshId;
    private String name;

    public String getMeshId() {
        return meshId;
    }

    public void setMeshId(String meshId) {
        this.meshId = meshId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
