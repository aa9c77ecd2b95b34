/*
 * Wraps the server calls for alarm no-disturb settings: a global switch, the list of devices, and
 * timed no-disturb rules that can be added, listed, updated and removed. Each method builds
 * ApiParams with an API name and version 1.0, marks the request as needing a session, adds any
 * post fields and sends it asynchronously, so results reach the caller only through the listener
 * passed in.
 */
package unnamed;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.message.base.bean.nodisturb.DeviceAlarmNotDisturbVO;
import com.tuya.smart.message.base.bean.nodisturb.NodisturbDevicesBean;

import java.util.ArrayList;

public class NoDisturbBusiness extends Business {

    /**
     * Turns no-disturb on or off through the open field; the listener gets the Boolean answer.
     */
    public void setNoDisturbEnabled(boolean enable, Business.ResultListener<Boolean> listener) {

        ApiParams apiParams = new ApiParams("tuya.m.device.alarm.nodisturb.setting", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("open", enable);
        asyncRequestBoolean(apiParams, listener);
    }

    /**
     * Reads the global no-disturb switch; no post data is sent.
     */
    public void queryNoDisturbStatus(Business.ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.alarm.nodisturb.status", "1.0");
        apiParams.setSessionRequire(true);
        asyncRequestBoolean(apiParams, listener);
    }

    /**
     * The answer is parsed as a list of NodisturbDevicesBean.
     */
    public void listNoDisturbDevices(Business.ResultListener<ArrayList<NodisturbDevicesBean>> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.alarm.nodisturb.devices", "1.0");
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams, NodisturbDevicesBean.class, resultListener);
    }

    /**
     * Creates a rule from the start and end times, a devIds string and a loops string, all passed
     * as given; the listener receives the answer parsed as a Long.
     */
    public void addNoDisturb(String startTime, String endTime, String devIds, String loops, Business.ResultListener<Long> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.alarm.nodisturb.add", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("startTime", startTime);
        apiParams.putPostData("endTime", endTime);
        apiParams.putPostData("devIds", devIds);
        apiParams.putPostData("loops", loops);
        asyncRequest(apiParams, Long.class, listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The answer is parsed as a list of DeviceAlarmNotDisturbVO, one per rule.
     */
    public void listNoDisturb(Business.ResultListener<ArrayList<DeviceAlarmNotDisturbVO>> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.alarm.nodisturb.list", "1.0");
        apiParams.setSessionRequire(true);
        asyncArrayList(apiParams, DeviceAlarmNotDisturbVO.class, resultListener);
    }

    /**
     * Deletes the rule with this id; the listener gets the Boolean answer.
     */
    public void removeNoDisturb(long id, Business.ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.alarm.nodisturb.remove", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("id", id);
        asyncRequestBoolean(apiParams, listener);
    }

    /**
     * Sends the whole rule again, the id plus every field, not just the changed ones.
     */
    public void updateNoDisturb(long id, String startTime, String endTime, String devIds, String loops, Business.ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.alarm.nodisturb.update", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("id", id);
        apiParams.putPostData("startTime", startTime);
        apiParams.putPostData("endTime", endTime);
        apiParams.putPostData("devIds", devIds);
        apiParams.putPostData("loops", loops);
        asyncRequestBoolean(apiParams, listener);
    }
}
