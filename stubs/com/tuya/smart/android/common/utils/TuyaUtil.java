// Stand-in for the maker's common utility (can't be had here).
package com.tuya.smart.android.common.utils;

import android.content.Context;

public class TuyaUtil {
    public static boolean isZh(Context context) {
        return TyCommonUtil.isZh(context);
    }
}
