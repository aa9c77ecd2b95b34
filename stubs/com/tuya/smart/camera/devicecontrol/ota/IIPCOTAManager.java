// Stand-in for the maker's IPC camera SDK (can't be had here): a camera's firmware-update manager.
package com.tuya.smart.camera.devicecontrol.ota;

public interface IIPCOTAManager {
    void release();
}
