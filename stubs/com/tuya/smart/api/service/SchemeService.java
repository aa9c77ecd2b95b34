// Stand-in for the maker's app-framework route service (can't be had here): looks routes up in the app's router.
package com.tuya.smart.api.service;

import unnamed.BaseSceneService;
import unnamed.ClipboardUtils;

public class SchemeService extends BaseSceneService {
    /** The screen of the route, or null if no module offers it. */
    public Class<?> findRoute(String name) {
        return ClipboardUtils.findRoute(name);
    }
}
