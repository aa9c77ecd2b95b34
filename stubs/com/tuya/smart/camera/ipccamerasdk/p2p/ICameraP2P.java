// Stand-in for the maker's IPC camera SDK (can't be had here): the P2P stream modes.
package com.tuya.smart.camera.ipccamerasdk.p2p;

public interface ICameraP2P {
    enum PLAYMODE {
        LIVE, PLAYBACK
    }
}
