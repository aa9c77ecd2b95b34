/*
 * Each method builds ApiParams for one cloud API at version 1.0, adds a home id as the post field
 * "gid", and sends the request asynchronously, so the listener is called later. asyncRequest
 * parses a single object, while the list queries use asyncArrayList to get a list of SceneBean.
 */
package unnamed;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.scene.base.bean.SceneNumLimitBean;

import java.util.ArrayList;

/**
 * The scene APIs of the cloud that the SDK does not wrap.
 */
public class SceneBusiness extends Business {

    /** The home's count limits of manual scenes and automations. */
    public void querySceneNumLimit(ResultListener<SceneNumLimitBean> listener, long homeId) {
        ApiParams params = new ApiParams("tuya.m.scene.num.limit", "1.0");
        params.putPostData("gid", homeId);
        asyncRequest(params, SceneNumLimitBean.class, listener);
    }

    /**
     * Unlike its siblings, this query takes no home id and always asks about the current home.
     */
    public void queryCollectedScenes(ResultListener<ArrayList<SceneBean>> listener) {
        ApiParams params = new ApiParams("tuya.m.scene.collection.list", "1.0");
        params.putPostData("gid", CurrentHomeHelper.getCurrentHomeId());
        asyncArrayList(params, SceneBean.class, listener);
    }

    public void queryRecommendScenes(ResultListener<ArrayList<SceneBean>> listener, long homeId) {
        ApiParams params = new ApiParams("tuya.m.scene.recommend.list", "1.0");
        params.putPostData("gid", homeId);
        asyncArrayList(params, SceneBean.class, listener);
    }
}
