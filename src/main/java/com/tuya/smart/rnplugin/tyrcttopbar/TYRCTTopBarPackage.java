/*
 * Registers no native modules and exactly one view manager, TYRCTTopBar.
 */
package com.tuya.smart.rnplugin.tyrcttopbar;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The React Native package of a device panel's native top bar ("TYRCTTopBar").
 */
public class TYRCTTopBarPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A new TYRCTTopBar is built on each call with the given React context.
        return Collections.<ViewManager>singletonList(new TYRCTTopBar(reactContext));
    }
}
