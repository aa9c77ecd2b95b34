package com.tuya.smart.camera.blackpanel.view;

import com.tuya.smart.camera.blackpanel.bean.CameraCloudPlatformError;
import com.tuya.smart.camera.blackpanel.bean.MemoryPointData;

import java.util.List;

/**
 * The screen that lists and deletes a camera's PTZ memory points.
 */
public interface ICameraCloudPlatformCollectionEditView {
    void onRequestFinished();

    void showMemoryPoints(List<MemoryPointData> points);

    void showError(CameraCloudPlatformError error);
}
