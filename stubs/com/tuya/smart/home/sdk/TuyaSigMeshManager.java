// Stand-in for the maker's SIG mesh SDK (can't be had here): the SIG meshes the cloud stand-in knows ("sigMeshes").
package com.tuya.smart.home.sdk;

import com.tuya.smart.sdk.bean.SigMeshBean;

import cloud.Cloud;

public class TuyaSigMeshManager {
    public SigMeshBean getSigMeshBean(String meshId) {
        return Cloud.<String, SigMeshBean>table("sigMeshes").get(meshId);
    }
}
