/*
 * Counts the tasks whose isDevDelMark() is false, giving zero for a null or empty list.
 */
package unnamed;

import com.tuya.smart.home.sdk.bean.scene.SceneTask;

import java.util.List;

public class SceneTaskUtils {

    public static int countValidTasks(List<SceneTask> mTasks) {
        int count = 0;
        if (mTasks != null && !mTasks.isEmpty()) {
            for (int i = 0; i < mTasks.size(); i++) {
                SceneTask task = mTasks.get(i);
                if (!task.isDevDelMark()) {
                    count++;
                }
            }
        }
        return count;
    }
}
