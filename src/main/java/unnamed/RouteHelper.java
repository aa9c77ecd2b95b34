package unnamed;

/**
 * Makes a menu target into the address that opens it: a route name becomes "tuyaSmart://name".
 */
public class RouteHelper {
    public static final String SCHEME = "tuyaSmart";

    public static String buildUri(String target) {
        return target.contains("://") ? target : SCHEME + "://" + target;
    }
}
