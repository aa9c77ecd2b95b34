/*
 * Connects a camera cloud-platform collection edit screen to its model. The model is built with
 * this presenter's handler, so its results come back as messages that handleMessage turns into
 * view calls. Two message codes both end the view's pending request and redisplay the model's
 * current memory points. A third code carries an error shown to the view. Requests for the point
 * list, point deletion and cloud deletion are passed straight to the model.
 */
package unnamed;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.camera.blackpanel.bean.CameraCloudPlatformError;
import com.tuya.smart.camera.blackpanel.bean.DeleteMemoryPointBean;
import com.tuya.smart.camera.blackpanel.bean.MemoryPointData;
import com.tuya.smart.camera.blackpanel.model.ICloudPlatformModel;
import com.tuya.smart.camera.blackpanel.view.ICameraCloudPlatformCollectionEditView;

import java.util.List;

public class CloudPlatformPresenter extends BasePresenter {
    private ICloudPlatformModel model;
    private ICameraCloudPlatformCollectionEditView view;

    public CloudPlatformPresenter(Context context, String devId, ICameraCloudPlatformCollectionEditView view) {
        this.view = view;
        // mHandler comes from BasePresenter; passing it is what routes the model's replies into
        // handleMessage below.
        model = new CloudPlatformModel(context, devId, mHandler);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 7001:
                view.onRequestFinished();
                view.showMemoryPoints(model.getMemoryPoints());
                break;
            case 7002:
                view.onRequestFinished();
                view.showMemoryPoints(model.getMemoryPoints());
                break;
            case 7003:
                // A null payload shows no error. Otherwise the payload text is parsed as JSON into
                // CameraCloudPlatformError.
                if (msg.obj == null) {
                    break;
                }
                CameraCloudPlatformError cloudPlatformError = JSON.parseObject(msg.obj.toString(), CameraCloudPlatformError.class);
                view.showError(cloudPlatformError);
            default:
                break;
        }
        // Every message, handled here or not, still goes on to the base class.
        return super.handleMessage(msg);
    }

    public void deleteMemoryPoints(List<MemoryPointData> memoryPoints) {
        // A null or empty list returns early, so no request reaches the model.
        if (memoryPoints == null || memoryPoints.size() == 0) {
            return;
        }
        DeleteMemoryPointBean bean = new DeleteMemoryPointBean();
        bean.setType(2);
        DeleteMemoryPointBean.DeletePointData data = new DeleteMemoryPointBean.DeletePointData();
        // The count matches the list, so three selected points give num 3 alongside those three
        // sets, all sent to the model as one JSON string.
        data.setNum(memoryPoints.size());
        data.setSets(memoryPoints);
        bean.setData(data);
        String string = JSON.toJSONString(bean);
        model.deleteMemoryPoints(string);
    }

    public void startCloudDelete(String id, String devId, int delayTime) {
        model.startCloudDelete(id, devId, delayTime);
    }

    public void refreshCollection() {
        // Uses the device id the model was built with, not one passed in by the caller.
        model.requestMemoryPoints(model.getDevId());
    }

    public boolean isCloudAvailable() {
        return model.isCloudAvailable();
    }
}
