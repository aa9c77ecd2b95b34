package unnamed;

/**
 * The tags that mark the kinds of rows of a device panel's menu.
 */
public class MenuTags {
    public static String deviceEditTag() {
        return "device_edit";
    }

    public static String thirdControlTag() {
        return "third_control";
    }

    public static String switchTag() {
        return "switch";
    }

    public static String removeTag() {
        return "remove";
    }

    public static String colorTag() {
        return "color";
    }

    public static String textTag() {
        return "text";
    }

    public static String removableSubheadingTag() {
        return "removable_subheading";
    }
}
