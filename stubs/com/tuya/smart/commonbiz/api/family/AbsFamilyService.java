// Stand-in for the maker's app framework family service (can't be had here): the user's current home.
// b(): current home id, c(): its name; a(observer) registers, b(observer) unregisters.
package com.tuya.smart.commonbiz.api.family;

import unnamed.BaseSceneService;

public abstract class AbsFamilyService extends BaseSceneService {
    public abstract long b();

    public abstract String c();

    public long getCurrentHomeId() {
        return b();
    }

    public abstract void changeHome(long homeId, String name);

    public abstract void a(OnCurrentFamilyGetter getter);

    public abstract void b(OnCurrentFamilyGetter getter);

    public abstract void a(OnFamilyDetailObserver observer);

    public abstract void b(OnFamilyDetailObserver observer);

    public abstract void a(OnFamilyChangeExObserver2 observer);

    public abstract void b(OnFamilyChangeExObserver2 observer);

    public abstract void a(OnFamilyUpdateToolBarObserver observer);

    public abstract void b(OnFamilyUpdateToolBarObserver observer);
}
