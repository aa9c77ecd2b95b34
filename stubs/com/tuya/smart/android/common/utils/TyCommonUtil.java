// Stand-in for the maker's SDK utilities (can't be had here).
package com.tuya.smart.android.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TyCommonUtil {
    /** The language of the app's resources, as the cloud's pages take it (Accept-Language). */
    public static String getLang(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** Whether the app shows Chinese. */
    public static boolean isZh(Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Opens the app's page in a market app; false when the phone has none. */
    public static boolean goToMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
