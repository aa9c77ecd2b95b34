package unnamed;

/**
 * The privacy policy and service agreement pages, as the cloud's common configuration gave them.
 */
public class PrivacyUrls {
    public static String getPrivacyUrl() {
        return CacheStore.getString("common_config_privacy", "");
    }

    public static String getServiceUrl() {
        return CacheStore.getString("common_config_service", "");
    }
}
