package unnamed;

/**
 * The theme of the camera panels: 1 new (dark) UI, 2 the classic one.
 */
public class PanelThemeManager {
    private static int theme = 2;

    public static void setTheme(int theme) {
        PanelThemeManager.theme = theme;
    }

    public static int getTheme() {
        return theme;
    }
}
