package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's router: opens the routes (screens registered by name at start) and web pages.
 */
public class ClipboardUtils {
    private static final Map<String, Class<? extends Activity>> ROUTES = new ConcurrentHashMap<>();

    public static void addRoute(String name, Class<? extends Activity> screen) {
        ROUTES.put(name, screen);
    }

    /** The screen of a route, or null if no module registered it. */
    public static Class<? extends Activity> findRoute(String name) {
        return ROUTES.get(name);
    }

    public static String getScheme() {
        return "tuyasmart";
    }

    public static PanelRouteBuilder build(Context context, String target) {
        return new PanelRouteBuilder(context, target);
    }

    /** Opens the route's screen; "killOther" = "true" closes the screens before it. */
    public static void openRoute(PanelRouteBuilder builder) {
        Class<? extends Activity> screen = ROUTES.get(builder.target);
        if (screen == null) {
            AppLogger.e("ClipboardUtils", "no route " + builder.target);
            return;
        }
        Intent intent = new Intent(builder.context, screen).putExtras(builder.extras);
        if ("true".equals(builder.extras.getString("killOther"))) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        start(builder.context, intent);
    }

    public static void openUrl(Context context, String url) {
        openUrl(context, url, new Bundle());
    }

    /** Opens a web page; the bundle holds the page's "Title". A route address ("tuyasmart://name") opens the route. */
    public static void openUrl(Context context, String url, Bundle bundle) {
        Uri uri = Uri.parse(url);
        if (getScheme().equalsIgnoreCase(uri.getScheme())) {
            openRoute(build(context, uri.getHost()).putExtras(bundle));
            return;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtras(bundle));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
