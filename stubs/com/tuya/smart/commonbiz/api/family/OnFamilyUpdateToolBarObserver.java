// Stand-in for the maker's app framework family API (can't be had here): onUpdateToolBar(isManager) when the current home changes.
package com.tuya.smart.commonbiz.api.family;

public interface OnFamilyUpdateToolBarObserver {
    void onUpdateToolBar(boolean isManager);
}
