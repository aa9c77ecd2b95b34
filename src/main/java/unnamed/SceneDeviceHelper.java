/*
 * Answers whether the home may get another manual scene or automation by comparing the cached
 * counts from SceneCacheManager with the limit object stored in TuyaCache.
 */
package unnamed;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.common.utils.TuyaCache;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.scene.base.bean.SceneNumLimitBean;

/**
 * Counts the home's scenes against the limits the cloud gave (cached under SCENE_NUM_LIMIT_KEY).
 */
public class SceneDeviceHelper extends BaseModel {

    public SceneDeviceHelper(Context context, SafeHandler handler) {
        super(context, handler);
    }

    public boolean isLimitReached(boolean manual) {
        SceneNumLimitBean limit = TuyaCache.getInstance().getKey("SCENE_NUM_LIMIT_KEY");
        // When no limit is cached, creating is allowed.
        if (limit == null) {
            return false;
        }
        SceneCacheManager cache = SceneCacheManager.getInstance();
        // Example: a manual limit of 10 with 10 cached manual scenes counts as reached, and 9 does
        // not.
        return manual ? cache.getManualScenes().size() >= limit.getManual() : cache.getAutomations().size() >= limit.getAuto();
    }

    @Override
    public void onDestroy() {
    }
}
