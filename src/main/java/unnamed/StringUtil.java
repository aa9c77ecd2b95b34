/*
 * Treats null, empty and whitespace-only text as empty, so "  " counts as empty.
 */
package unnamed;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
