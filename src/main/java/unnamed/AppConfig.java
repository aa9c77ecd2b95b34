package unnamed;

/**
 * The app's build settings.
 */
public class AppConfig {
    /** Whether the login screen keeps the last account and password typed (debug builds only). */
    public static boolean cacheCredentials;
}
