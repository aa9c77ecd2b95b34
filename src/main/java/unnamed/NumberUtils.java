/*
 * Turns any value into a long: a Number through longValue (3.9 gives 3), anything else by parsing
 * its text, with null or unparsable text giving 0.
 */
package unnamed;

public class NumberUtils {

    public static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
