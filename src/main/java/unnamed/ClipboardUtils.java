/*
 * Route names are looked up in ServiceRegistry when dispatched. register adds a route that opens
 * one activity, and openRoute and the route methods end in dispatch, which calls the found
 * BaseRouteService with the name, a merged Bundle and request code 0. An http or https URL skips
 * the registry and goes to an ACTION_VIEW intent.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tuya.smart.android.common.utils.L;

/**
 * The app's router: a route name ("message_details") or an app URL ("tuyaSmart://panel?devId=1", its host is the
 * route and its query the extras) opens the route registered by that name in the {@link ServiceRegistry}; a web URL
 * opens the browser. Also the clipboard.
 */
public class ClipboardUtils {

    public static String getScheme() {
        return "tuyasmart";
    }

    /** Registers a route that opens one page. */
    public static void register(String route, final Class<? extends Activity> page) {
        ServiceRegistry.getInstance().register(route, new BaseRouteService() {
            @Override
            public void route(Context context, String path, Bundle bundle, int requestCode) {
                RouteUtils.openActivity(context, bundle, requestCode, page);
            }
        });
    }

    public static PanelRouteBuilder build(Context context, String target) {
        return new PanelRouteBuilder(context, target);
    }

    public static void openRoute(PanelRouteBuilder builder) {
        dispatch(builder.context, builder.route, builder.params);
    }

    public static void route(Context context, RouteBuilder builder, Bundle extras) {
        route(context, builder.getTarget(), extras);
    }

    public static void route(Context context, String url) {
        route(context, url, null);
    }

    public static void route(Context context, String url, Bundle extras) {
        Uri uri = Uri.parse(url);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            openUrl(context, url, extras == null ? new Bundle() : extras);
            return;
        }
        Bundle params = new Bundle();
        // A bare name such as message_details has no scheme, so only the extras are passed. With a
        // scheme, each query parameter becomes a string extra.
        if (uri.getScheme() != null) {
            for (String name : uri.getQueryParameterNames()) {
                params.putString(name, uri.getQueryParameter(name));
            }
        }
        if (extras != null) {
            params.putAll(extras);
        }
        dispatch(context, uri.getScheme() == null ? url : uri.getHost(), params);
    }

    private static void dispatch(Context context, String route, Bundle params) {
        BaseSceneService service = ServiceRegistry.getInstance().getService(route);
        // A missing route, or a service of another kind, only logs an error; nothing opens and the
        // caller is not told.
        if (service instanceof BaseRouteService) {
            ((BaseRouteService) service).route(context, route, params, 0);
        } else {
            L.e("Router", "no route " + route);
        }
    }

    public static void openUrl(Context context, String url) {
        openUrl(context, url, new Bundle());
    }

    /** Opens a web page; the bundle holds the page's "Title". */
    public static void openUrl(Context context, String url, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtras(bundle);
        // A non-activity context, such as the application, can start an activity only in a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
