package unnamed;

/**
 * The cloud environments the app can run against.
 */
public class EnvironmentConfig {
    public enum EnvironmentType {
        ONLINE, PREVIEW, DAILY
    }
}
