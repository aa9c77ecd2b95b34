package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tuya.smart.api.service.SchemeService;

/**
 * Opens routes (the screens modules register in the SchemeService) and web pages.
 */
public class ClipboardUtils {

    public static void route(PanelRouteBuilder builder) {
        SchemeService schemes = AppServices.getService(SchemeService.class.getName());
        Class<?> screen = schemes == null ? null : schemes.findRoute(builder.target);
        if (screen == null) {
            AppLogger.e("ClipboardUtils", "no route " + builder.target);
            return;
        }
        start(builder.context, new Intent(builder.context, screen).putExtras(builder.extras));
    }

    /** "tuyaSmart://route" opens the route; any other address opens in the app's browser. */
    public static void openUrl(Context context, String url, Bundle bundle) {
        Bundle extras = bundle == null ? new Bundle() : bundle;
        Uri uri = Uri.parse(url);
        if (RouteHelper.SCHEME.equalsIgnoreCase(uri.getScheme())) {
            route(new PanelRouteBuilder(context, uri.getHost()).putExtras(extras));
        } else {
            start(context, new Intent(context, BrowserActivity.class).putExtras(extras).putExtra("Uri", url));
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
