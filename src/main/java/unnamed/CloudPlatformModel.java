/*
 * Keeps the last loaded list of a PTZ camera's memory points and reports each cloud round trip to
 * the screen's handler by message what. requestMemoryPoints loads the list and sends 7001.
 * deleteMemoryPoints posts a delete and, on success, reloads and sends 7002; any failing call
 * sends 7003. startCloudDelete builds a one-point delete command after a delay and passes it to
 * deleteMemoryPoints.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.camera.blackpanel.bean.CameraCloudPlatformError;
import com.tuya.smart.camera.blackpanel.bean.DeleteMemoryPointBean;
import com.tuya.smart.camera.blackpanel.bean.MemoryPointData;
import com.tuya.smart.camera.blackpanel.model.ICloudPlatformModel;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A PTZ camera's memory points, kept by the cloud. Sends 7001 loaded, 7002 deleted, 7003 an error (JSON of
 * {@link CameraCloudPlatformError}).
 */
public class CloudPlatformModel extends BaseModel implements ICloudPlatformModel {
    private final String devId;
    private final Business business = new Business();
    /**
     * Replaced, not filled in place, on each successful load. It is an empty list until the first
     * load returns.
     */
    private List<MemoryPointData> points = new ArrayList<>();

    public CloudPlatformModel(Context context, String devId, Handler handler) {
        super(context, handler);
        this.devId = devId;
    }

    @Override
    public List<MemoryPointData> getMemoryPoints() {
        return points;
    }

    @Override
    public String getDevId() {
        return devId;
    }

    @Override
    public void requestMemoryPoints(String devId) {
        load(devId, 7001);
    }

    /** Deletes the points of the delete command (JSON of {@link DeleteMemoryPointBean}), then reloads them. */
    @Override
    public void deleteMemoryPoints(String json) {
        ApiParams params = new ApiParams("tuya.m.ipc.memory.point.delete", "1.0");
        // The delete uses the model's own devId field, and so does the reload in onSuccess.
        // requestMemoryPoints instead uses the devId it is given.
        params.putPostData("devId", devId);
        params.putPostData("json", json);
        business.asyncRequest(params, Boolean.class, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse response, Boolean result, String apiName) {
                error(response);
            }

            @Override
            public void onSuccess(BusinessResponse response, Boolean result, String apiName) {
                // A delete sends 7002 only after the fresh list is in points, so the screen reads
                // the list as it is after the deletion. If the reload fails, 7003 is sent instead.
                load(devId, 7002);
            }
        });
    }

    private void load(String devId, final int what) {
        ApiParams params = new ApiParams("tuya.m.ipc.memory.point.list", "1.0");
        params.putPostData("devId", devId);
        business.asyncArrayList(params, MemoryPointData.class, new Business.ResultListener<ArrayList<MemoryPointData>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<MemoryPointData> result, String apiName) {
                error(response);
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<MemoryPointData> result, String apiName) {
                // The message carries no payload; the handler reads the list through
                // getMemoryPoints.
                points = result;
                mHandler.sendEmptyMessage(what);
            }
        });
    }

    /** Deletes one point after a delay (the time the user has to take it back). */
    @Override
    public void startCloudDelete(final String id, String devId, int delayTime) {
        // The delay is in milliseconds, as Handler.postDelayed takes it: with delayTime 3000, the
        // delete is sent about three seconds later, on the handler's thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MemoryPointData point = new MemoryPointData();
                point.setId(id);
                DeleteMemoryPointBean bean = new DeleteMemoryPointBean();
                bean.setType(2);
                DeleteMemoryPointBean.DeletePointData data = new DeleteMemoryPointBean.DeletePointData();
                // A command for exactly one point: num is 1, and the set holds a single point that
                // carries only its id.
                data.setNum(1);
                data.setSets(Collections.singletonList(point));
                bean.setData(data);
                deleteMemoryPoints(JSON.toJSONString(bean));
            }
        }, delayTime);
    }

    /** The PTZ answers while the camera is online. */
    @Override
    public boolean isCloudAvailable() {
        DeviceBean device = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        // getIsOnline returns a Boolean, and Boolean.TRUE.equals counts null as offline. A device
        // missing from the SDK's cache is also unavailable.
        return device != null && Boolean.TRUE.equals(device.getIsOnline());
    }

    @Override
    public void onDestroy() {
        business.onDestroy();
    }

    private void error(BusinessResponse response) {
        CameraCloudPlatformError error = new CameraCloudPlatformError();
        error.setErrorCode(response.getErrorCode());
        error.setErrorMsg(response.getErrorMsg());
        // The error travels as a JSON string in msg.obj, so the handler must parse it back into
        // CameraCloudPlatformError.
        mHandler.sendMessage(mHandler.obtainMessage(7003, JSON.toJSONString(error)));
    }
}
