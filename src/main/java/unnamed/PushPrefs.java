package unnamed;

/**
 * Whether this phone gets push messages (1) or not (0), as last read from or set in the cloud.
 */
public class PushPrefs {
    public static void setPushStatus(int isOpen) {
        CacheStore.set("push_status", isOpen);
    }

    public static int getPushStatus() {
        return (int) CacheStore.getLong("push_status", 1);
    }
}
