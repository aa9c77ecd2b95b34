/*
 * Keeps a scene's condition list to at most one restricted condition, as decided by
 * isSunOrTimeCondition. canAddCondition builds a temporary SceneCondition and passes it to
 * canAddConditionObject, which refuses it only when it and an existing entry are both restricted.
 */
package unnamed;

import android.text.TextUtils;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;

import java.util.ArrayList;
import java.util.List;

public class SceneConditionUtils {



    /**
     * Only the type and sub-ids are set, because they are the only fields the restriction check
     * reads.
     */
    public static boolean canAddCondition(List<SceneCondition> mConditionList, int entityType, String entitySubIds) {
        SceneCondition condition = new SceneCondition();
        condition.setEntityType(entityType);
        condition.setEntitySubIds(entitySubIds);
        return canAddConditionObject(mConditionList, condition);
    }


    public static boolean canAddConditionObject(List<SceneCondition> mConditionList, SceneCondition condition) {
        // An unrestricted candidate is accepted whatever the list holds, even if the list already
        // has several restricted entries.
        if (!isSunOrTimeCondition(condition)) return true;

        if (mConditionList != null && !mConditionList.isEmpty()) {
            for (int i = 0; i < mConditionList.size(); i++) {
                SceneCondition temp = mConditionList.get(i);
                if (isSunOrTimeCondition(temp)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断是否存在多个时钟/日月条件
     */
    public static boolean hasMultipleSunConditions(List<SceneCondition> mConditionList) {
        boolean isExist = false;
        if (mConditionList == null || mConditionList.isEmpty()) return false;
        int count = 0;
        for (int i = 0; i < mConditionList.size(); i++) {
            SceneCondition temp = mConditionList.get(i);
            if (isSunOrTimeCondition(temp)) count++;
            // Returns at the second match, e.g. types [10, 5, 6] give true at index 2.
            if (count > 1) return true;
        }
        return isExist;
    }

    /**
     * 用于校验时钟/日月条件必须唯一
     */
    private static boolean isSunOrTimeCondition(SceneCondition condition) {
        // Types 10, 16 and 6 match outright; type 3 matches only with sub-id "sunsetrise".
        if (new ArrayList<Integer>() {
            {
                add(10);
                add(16);
                add(6);
            }
        }.contains(condition.getEntityType())) {
            return true;
        }
        // 日月条件
        if (condition.getEntityType() == 3) {
            return TextUtils.equals(condition.getEntitySubIds(), "sunsetrise");
        }
        return false;
    }
}
