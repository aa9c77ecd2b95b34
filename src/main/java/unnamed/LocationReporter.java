/*
 * Posts a device's longitude and latitude, as strings, to the cloud in one asynchronous request
 * that needs a session. The outcome is only logged. Callers get no result or error back, so a
 * failed report is visible only in the log.
 */
package unnamed;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

/**
 * Reports where the phone was when an anti-lost tag connected or lost its link, so the tag's last place is known.
 */
public class LocationReporter extends Business {

    public void reportLocation(String devId, String lon, String lat) {
        ApiParams apiParams = new ApiParams("tuya.m.device.location.report", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        apiParams.putPostData("lon", lon);
        apiParams.putPostData("lat", lat);
        // Boolean.class is the type the response is parsed into. The parsed value itself is never
        // read.
        asyncRequest(apiParams, Boolean.class, new ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean result, String apiName) {
                // The device id is captured from the parameter, so the log names which tag's
                // report failed.
                L.e("LocationReporter", devId + " location report failed: " + bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean result, String apiName) {
                L.d("LocationReporter", devId + " location reported");
            }
        });
    }
}
