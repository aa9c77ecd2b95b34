// Stand-in for the maker's user SDK (can't be had here).
package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.Region;

public interface IGetRegionCallback {
    void onSuccess(Region region);

    void onError(String code, String error);
}
