package unnamed;

/**
 * Makes a menu target into the address that opens it: a route name becomes a route address ("tuyasmart://name").
 */
public class RouteHelper {
    public static String buildUri(String target) {
        return target.contains("://") ? target : ClipboardUtils.getScheme() + "://" + target;
    }
}
