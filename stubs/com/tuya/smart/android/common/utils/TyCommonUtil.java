// Stand-in for the maker's SDK utilities (can't be had here).
package com.tuya.smart.android.common.utils;

import android.content.Context;

public class TyCommonUtil {
    /** The language of the app's resources, as the cloud's pages take it (Accept-Language). */
    public static String getLang(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** Whether the app shows Chinese. */
    public static boolean isZh(Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
