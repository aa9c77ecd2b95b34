package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of the scene a device panel opened the editor from.
 */
public class SceneDefaultConditions {
    public static List<String> sceneIdCache = new ArrayList<>();
}
