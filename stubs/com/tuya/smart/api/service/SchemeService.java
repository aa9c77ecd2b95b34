// Stand-in for the maker's app-framework route service (can't be had here): the app's screens by route name,
// registered at start.
package com.tuya.smart.api.service;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseSceneService;

public class SchemeService extends BaseSceneService {
    private final Map<String, Class<?>> routes = new HashMap<>();

    public void addRoute(String name, Class<?> activity) {
        routes.put(name, activity);
    }

    /** The screen of the route, or null if no module offers it. */
    public Class<?> findRoute(String name) {
        return routes.get(name);
    }
}
