package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tuya.smart.android.common.utils.L;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's URL router: a route name ("message_details") or an app URL ("tuyaSmart://panel?devId=1", its host is
 * the route and its query the extras) opens the page registered for it; a web URL opens the browser.
 */
public class ClipboardUtils {
    private static final Map<String, Class<? extends Activity>> ROUTES = new HashMap<>();

    public static void register(String route, Class<? extends Activity> page) {
        ROUTES.put(route, page);
    }

    public static void route(Context context, RouteBuilder builder, Bundle extras) {
        route(context, builder.getTarget(), extras);
    }

    public static void route(Context context, String url) {
        route(context, url, null);
    }

    public static void route(Context context, String url, Bundle extras) {
        Uri uri = Uri.parse(url);
        Intent intent;
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        } else {
            Class<? extends Activity> page = ROUTES.get(uri.getScheme() == null ? url : uri.getHost());
            if (page == null) {
                L.w("ClipboardUtils", "no page for " + url);
                return;
            }
            intent = new Intent(context, page);
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
