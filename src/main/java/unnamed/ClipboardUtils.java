package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's router: opens a page by its route name (scheme://name), with the route's extras.
 */
public class ClipboardUtils {

    public static String getScheme() {
        return "tuyasmart";
    }

    public static PanelRouteBuilder build(Context context, String target) {
        return new PanelRouteBuilder(context, target);
    }

    public static void open(PanelRouteBuilder route) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getScheme() + "://" + route.target));
        intent.setPackage(route.context.getPackageName());
        intent.putExtras(route.extras);
        if (intent.resolveActivity(route.context.getPackageManager()) != null) {
            route.context.startActivity(intent);
        }
    }
}
