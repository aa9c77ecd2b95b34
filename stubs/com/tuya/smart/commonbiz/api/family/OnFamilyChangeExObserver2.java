// Stand-in for the maker's app framework family API (can't be had here): changes of the user's homes.
// a(homeId, name): the current home changed; a(homes, current): the home list was loaded; c(name): renamed;
// a(homeId, name, isShare): a home was removed; a(success): a home was added; b(): the homes were cleared.
package com.tuya.smart.commonbiz.api.family;

import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.List;

public interface OnFamilyChangeExObserver2 {
    void a(long homeId, String name);

    void a(List<HomeBean> homeBeanList, HomeBean currentHome);

    void c(String name);

    void a(long homeId, String name, boolean isShare);

    void a(boolean success);

    void b();
}
