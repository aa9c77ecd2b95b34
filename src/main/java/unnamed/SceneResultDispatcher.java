/*
 * Reports the editor's outcome as a broadcast that carries a result kind (add, delete, update or
 * save), a scene id and a success flag. The four public methods differ only in these values.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Tells whoever opened the editor (a device panel) the outcome, as a broadcast within the app.
 */
public class SceneResultDispatcher {
    public static final String ACTION_SCENE_RESULT = "com.tuya.smart.scene.RESULT";

    private void dispatch(Activity activity, String result, String sceneId, boolean success) {
        // setPackage limits delivery to receivers inside the caller's own app package.
        Intent intent = new Intent(ACTION_SCENE_RESULT).setPackage(activity.getPackageName())
                .putExtra("result", result).putExtra("sceneId", sceneId).putExtra("success", success);
        activity.sendBroadcast(intent);
    }

    public void dispatchAddResult(Activity activity, boolean success) {
        // An add result has no scene id, so its sceneId extra is null.
        dispatch(activity, "add", null, success);
    }

    public void dispatchDeleted(Activity activity, String sceneId) {
        dispatch(activity, "delete", sceneId, true);
    }

    public void dispatchUpdated(Activity activity, String sceneId) {
        dispatch(activity, "update", sceneId, true);
    }

    public void dispatchSaved(Activity activity, String sceneId) {
        dispatch(activity, "save", sceneId, true);
    }
}
