package com.tuya.smart.camera.blackpanel.model;

import com.tuya.smart.camera.blackpanel.bean.MemoryPointData;

import java.util.List;

/**
 * The PTZ (cloud platform) memory points of a camera.
 */
public interface ICloudPlatformModel {
    List<MemoryPointData> getMemoryPoints();

    String getDevId();

    void requestMemoryPoints(String devId);

    void deleteMemoryPoints(String json);

    void startCloudDelete(String id, String devId, int delayTime);

    boolean isCloudAvailable();
}
