package unnamed;

/**
 * Whether the editor is ready: a scene to edit (type 0), devices to act on (else).
 */
public class SceneLoader {
    private final SceneHandlerHelper helper;

    public SceneLoader(SceneHandlerHelper helper) {
        this.helper = helper;
    }

    public boolean isSceneReady() {
        return SceneCacheManager.getInstance().getCurrentScene() != null;
    }

    public boolean isDeviceReady() {
        return helper.hasDevices();
    }
}
