// Stand-in for the maker's IPC camera SDK (can't be had here): a camera's data points over MQTT.
package com.tuya.smart.camera.devicecontrol;

public interface ITuyaMqttCameraDeviceManager {
    void start();

    void stop();

    void release();

    boolean hasPlaybackAbility();

    boolean hasPlaybackCapability();

    Object getPlaybackAbility();

    Object getPlaybackCapability();

    boolean hasPlaybackCount();

    Object getPlaybackCount();

    boolean isSleepEnabled();

    boolean hasSdcard();

    void pauseRecording();

    void hidePanel();

    void setMute(boolean mute);
}
