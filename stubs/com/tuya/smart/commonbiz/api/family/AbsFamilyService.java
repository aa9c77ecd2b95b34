// Stand-in for the maker's app framework family service (can't be had here): the user's current home.
package com.tuya.smart.commonbiz.api.family;

import unnamed.BaseSceneService;

public abstract class AbsFamilyService extends BaseSceneService {
    public abstract long getCurrentHomeId();

    public abstract String getCurrentHomeName();

    public abstract void changeHome(long homeId, String name);

    public abstract void register(OnCurrentFamilyGetter getter);

    public abstract void unregister(OnCurrentFamilyGetter getter);

    public abstract void register(OnFamilyDetailObserver observer);

    public abstract void unregister(OnFamilyDetailObserver observer);

    public abstract void register(OnFamilyChangeExObserver2 observer);

    public abstract void unregister(OnFamilyChangeExObserver2 observer);

    public abstract void register(OnFamilyUpdateToolBarObserver observer);

    public abstract void unregister(OnFamilyUpdateToolBarObserver observer);
}
