package unnamed;

/**
 * Makes a menu target into the address that opens it: a route name becomes "tuyaSmart://name" (ClipboardUtils.route
 * opens it).
 */
public class RouteHelper {
    public static String buildUri(String target) {
        // A target already holding "://" is an address and passes unchanged.
        return target.contains("://") ? target : "tuyaSmart://" + target;
    }
}
