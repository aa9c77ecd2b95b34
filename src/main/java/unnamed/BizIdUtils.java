package unnamed;

/**
 * The ids of the home screen's items: a device's item id is its devId, a group's is its group id.
 */
public class BizIdUtils {
    public static String getDevId(String itemId) {
        return itemId;
    }

    public static long getGroupId(String itemId) {
        return Long.parseLong(itemId);
    }
}
