// Stand-in for the maker's IPC camera SDK (can't be had here): which P2P stack a camera speaks, from its skills.
package com.tuya.smart.camera.ipccamerasdk.utils;

import java.util.Map;

public class CameraConstant {
    /** The "p2pType" skill of the device (1 = old stack, 2 = P2P 2.0, 4 = P2P 4.0); 2 when the device names none. */
    public static int getsdkProvider(Map<String, Object> skills) {
        Object type = skills == null ? null : skills.get("p2pType");
        return type instanceof Number ? ((Number) type).intValue() : 2;
    }
}
