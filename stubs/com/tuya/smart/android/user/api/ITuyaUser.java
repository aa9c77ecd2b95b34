// Stand-in for the maker's user SDK (can't be had here): the signed-in user.
package com.tuya.smart.android.user.api;

public interface ITuyaUser {
    boolean isLogin();
}
