// Stand-in for the maker's app-framework route service (can't be had here): finds a route among the route
// services the modules registered in the app's registry.
package com.tuya.smart.api.service;

import unnamed.BaseRouteService;
import unnamed.BaseSceneService;
import unnamed.ServiceRegistry;

public class SchemeService extends BaseSceneService {
    /** The route's service, or null if no module offers the route. */
    public BaseRouteService findRoute(String name) {
        BaseSceneService service = ServiceRegistry.getInstance().getService(name);
        return service instanceof BaseRouteService ? (BaseRouteService) service : null;
    }
}
