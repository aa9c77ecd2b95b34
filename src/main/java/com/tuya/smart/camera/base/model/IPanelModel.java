package com.tuya.smart.camera.base.model;

/**
 * The model behind a camera panel: the camera device and its session.
 */
public interface IPanelModel {
    String getDeviceName();

    boolean inOnline();

    int getSdkProvider();

    String getDevId();

    String getUUID();

    boolean isShare();

    boolean isInitCamera();

    boolean isConnect();

    /**
     * The panel's lifecycle calls are passed on here so the model can follow them.
     */
    void onPause();

    void onResume();

    void onDestroy();
}
