package unnamed;

/**
 * Whether a scene name can't be saved: blank or longer than 64 characters.
 */
public class TextValidationUtil {
    public static boolean isInvalid(String text) {
        return text.trim().isEmpty() || text.length() > 64;
    }
}
