/*
 * Holds only compile-time string constants, which Java copies into each class that uses them, so
 * changing one needs every user recompiled. The ACTION_ names are full package-style strings; the
 * extra keys and the COMMAND_ and ACTION_UPDATE_ values are short words.
 */
package unnamed;

/**
 * The scene widget's commands and broadcasts.
 */
public class WidgetConstants {
    public static final String ACTION_COMMAND = "com.tuya.smart.scenewidget.COMMAND";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_COMMAND_BEAN = "command_bean";
    public static final String COMMAND_INIT = "init";
    public static final String COMMAND_OPERATE = "operate";
    public static final String COMMAND_REFRESH = "refresh";
    public static final String COMMAND_OPEN_APP = "open_app";
    public static final String ACTION_WIDGET_UPDATE = "com.tuya.smart.scenewidget.UPDATE";
    public static final String EXTRA_WIDGET_ACTION = "widget_action";
    public static final String ACTION_UPDATE_TITLE = "title";
    public static final String ACTION_UPDATE_EMPTY = "empty";
    public static final String ACTION_UPDATE_GRID = "grid";
}
