package unnamed;

/**
 * The hosts the app's web pages may load from: the maker's domain and its subdomains.
 */
public class UrlUtils {
    private static final String[] ALLOWED_DOMAINS = {"tuya.com"};

    public static boolean isAllowedHost(String host) {
        if (host == null) {
            return false;
        }
        for (String domain : ALLOWED_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }
}
