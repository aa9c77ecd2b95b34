// Stand-in for the maker's statistics service (can't be had here): the events the app reports.
package com.tuya.smart.statapi;

import java.util.Map;

import unnamed.BaseSceneService;

public abstract class StatService extends BaseSceneService {
    public abstract void event(String eventId);

    public abstract void event(String eventId, Map<String, String> extras);
}
