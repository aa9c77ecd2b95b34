// Stand-in for the maker's app framework family API (can't be had here): changes of the user's homes.
package com.tuya.smart.commonbiz.api.family;

import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.List;

public interface OnFamilyChangeExObserver2 {
    void onCurrentHomeChanged(long homeId, String name);

    void onHomeListLoaded(List<HomeBean> homeBeanList, HomeBean currentHome);

    void onHomeRenamed(String name);

    void onHomeRemoved(long homeId, String name, boolean isShare);

    void onHomeAdded(boolean success);

    void onHomesCleared();
}
