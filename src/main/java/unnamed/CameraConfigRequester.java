/*
 * Posts the device id to the cloud API tuya.m.ipc.panel.config.get, version 1.0. The answer
 * reaches the listener as a fastjson JSONObject through the Business base's async request.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;

/**
 * Asks the cloud for a camera's panel configuration (settingPanelVersion, settingTheme).
 */
public class CameraConfigRequester extends Business {

    public void requestConfig(String devId, ResultListener<JSONObject> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.ipc.panel.config.get", "1.0");
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, JSONObject.class, listener);
    }
}
