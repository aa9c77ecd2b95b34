// Stand-in for the maker's home toolbar (can't be had here): b() the toolbar, a() its state.
package com.tuya.smart.custom.toolbar;

import unnamed.HomeToolbarState;

public class TuyaHomeToolbar {
    private static final TuyaHomeToolbar INSTANCE = new TuyaHomeToolbar();
    private final HomeToolbarState state = new HomeToolbarState();

    public static TuyaHomeToolbar b() {
        return INSTANCE;
    }

    public HomeToolbarState a() {
        return state;
    }
}
