package unnamed;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.message.base.bean.MessageHasNew;

public class MessageBusiness extends Business {

    public void queryHasNew(ResultListener<MessageHasNew> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.msg.new", "1.0");
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, MessageHasNew.class, resultListener);
    }


    public void removeMessages(int msgType, String setIds, String msgSrcIds, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.msg.remove", "2.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("msgType", msgType);
        if (setIds != null && (!setIds.isEmpty())) {
            apiParams.putPostData("ids", setIds);
        }
        if (msgSrcIds != null && (!msgSrcIds.isEmpty())) {
            apiParams.putPostData("msgSrcIds", msgSrcIds);
        }
        asyncRequestBoolean(apiParams, resultListener);
    }


    public void markBatchRead(int msgType, String setIds, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.msg.read.batch", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("msgType", msgType);
        if (setIds != null && (!setIds.isEmpty())) {
            apiParams.putPostData("ids", setIds);
        }
        asyncRequestBoolean(apiParams, resultListener);
    }

    public void markAllRead(int msgType, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.msg.read.all", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("msgType", msgType);
        asyncRequestBoolean(apiParams, resultListener);
    }

}
