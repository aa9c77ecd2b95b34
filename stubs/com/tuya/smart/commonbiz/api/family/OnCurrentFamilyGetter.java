// Stand-in for the maker's app framework family API (can't be had here).
package com.tuya.smart.commonbiz.api.family;

public interface OnCurrentFamilyGetter {
    void onCurrentFamilyInfoGet(long homeId, String homeName);
}
