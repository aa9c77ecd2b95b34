/*
 * Wraps camera-message server calls: the message list, message removal, the days that have
 * messages, and classification tags. Each method builds ApiParams from an API name and version,
 * adds post data, and sends it through the inherited async request helpers. Results reach callers
 * through a ResultListener, or through an RxJava Observable for the message list. No state is kept
 * between calls.
 */
package unnamed;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.ipc.messagecenter.bean.CameraMessageClassifyBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

public class CameraMessageBusiness extends Business {

    /**
     * Nothing is sent until the Observable is subscribed, and each subscription issues its own
     * request.
     */
    public Observable getMessageList(final String json) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                ApiParams apiParams = new ApiParams("tuya.m.msg.list.by.json", "1.0");
                apiParams.putPostData("json",json);
                asyncRequest(apiParams, JSONObject.class, new ResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(BusinessResponse businessResponse, JSONObject jsonObject, String s) {
                        // A success emits exactly one JSONObject and then completes the stream.
                        emitter.onNext(jsonObject);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(BusinessResponse businessResponse, JSONObject jsonObject, String s) {
                        // A failure becomes onError with only the server's error message; the
                        // response body and the string argument are dropped.
                        emitter.onError(new Exception(businessResponse.getErrorMsg()));
                    }
                });

            }
        });
    }

    /**
     * 删除设备消息 tuya.m.msg.remove
     */
    public void removeMessages(String ids, ResultListener<Boolean> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.msg.remove", "1.0");
        // This is the only call here that explicitly marks the request as needing a session.
        apiParams.setSessionRequire(true);
        apiParams.putPostData("ids", ids);
        asyncRequest(apiParams, Boolean.class, listener);
    }

    /**
     * 获取有消息的日期列表 tuya.m.msg.days.by.json
     */
    public void getMessageDays(final String json, ResultListener<JSONArray> listener) {
        // This endpoint is requested at version 2.0, while the others use 1.0.
        ApiParams apiParams = new ApiParams("tuya.m.msg.days.by.json", "2.0");
        apiParams.putPostData("json", json);
        asyncRequest(apiParams, JSONArray.class, listener);
    }

    /**
     * 获取ipc消息分类tags tuya.m.ipc.msg.sort.tag.get v1.0
     */
    public void getClassifyTags(String devId, final ResultListener<ArrayList<CameraMessageClassifyBean>> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.ipc.msg.sort.tag.get", "1.0");
        apiParams.putPostData("devId", devId);
        // The response is parsed into a list of CameraMessageClassifyBean rather than a single
        // object.
        asyncArrayList(apiParams, CameraMessageClassifyBean.class, listener);
    }
}
