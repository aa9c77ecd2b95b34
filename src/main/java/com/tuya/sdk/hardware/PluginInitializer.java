package com.tuya.sdk.hardware;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.interior.api.ITuyaHardwarePlugin;

/**
 * Loads the SDK's plugins (the plugin manager registers them when it is first used) before a search needs them.
 */
public class PluginInitializer {

    public static void init() {
        PluginManager.service(ITuyaHardwarePlugin.class);
    }
}
