/*
 * Opens the gallery activity through RouteUtils with request code 0. The device id goes under
 * PanelInfoUtils.EXTRA_DEV_ID and the theme under the key theme.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.tuya.smart.gallery.activity.GalleryActivity;

public class CloudRouteUtils {

    /** The album, where the downloaded cloud videos are. */
    public static void openDownloadedVideos(Context context, String devId, int theme) {
        Bundle bundle = new Bundle();
        bundle.putString(PanelInfoUtils.EXTRA_DEV_ID, devId);
        bundle.putInt("theme", theme);
        RouteUtils.openActivity(context, bundle, 0, GalleryActivity.class);
    }
}
