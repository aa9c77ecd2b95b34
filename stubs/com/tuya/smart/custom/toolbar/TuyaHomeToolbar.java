// Stand-in for the maker's home toolbar (can't be had here): getInstance() the toolbar, getState() its state.
package com.tuya.smart.custom.toolbar;

import unnamed.HomeToolbarState;

public class TuyaHomeToolbar {
    private static final TuyaHomeToolbar INSTANCE = new TuyaHomeToolbar();
    private final HomeToolbarState state = new HomeToolbarState();

    public static TuyaHomeToolbar getInstance() {
        return INSTANCE;
    }

    public HomeToolbarState getState() {
        return state;
    }
}
