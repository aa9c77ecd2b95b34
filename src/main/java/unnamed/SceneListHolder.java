package unnamed;

import java.util.ArrayList;

/**
 * The recommended scene templates last fetched (cleared when the scene list reloads).
 */
public class SceneListHolder {
    private static ArrayList<?> list;

    public static synchronized void setList(ArrayList<?> templates) {
        list = templates;
    }
}
