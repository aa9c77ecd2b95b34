// Stand-in for the maker's SDK plug-in API (can't be had here): the user plug-in.
package com.tuya.smart.interior.api;

import com.tuya.smart.android.user.api.ITuyaUser;

public interface ITuyaUserPlugin {
    ITuyaUser getUserInstance();
}
