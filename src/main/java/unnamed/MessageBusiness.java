/*
 * Wraps the message-center server calls: checking for new messages, paging a message list,
 * removing messages, and marking them read in batches or all at once. Every request needs a
 * session and reports through the listener asynchronously, with removal and read-marking reported
 * as a Boolean.
 */
package unnamed;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.message.base.bean.MessageHasNew;
import com.tuya.smart.sdk.bean.message.MessageBean;

import java.util.ArrayList;

public class MessageBusiness extends Business {

    public void queryHasNew(ResultListener<MessageHasNew> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.msg.new", "1.0");
        apiParams.setSessionRequire(true);
        asyncRequest(apiParams, MessageHasNew.class, resultListener);
    }


    /** The messages of a type, newest first (of one source when msgSrcId is given). */
    public void queryMessages(int msgType, String msgSrcId, int offset, int limit, ResultListener<ArrayList<MessageBean>> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.msg.list", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("msgType", msgType);
        // A null source id leaves the list unfiltered by source; an empty string is still sent,
        // unlike the id checks in removeMessages.
        if (msgSrcId != null) {
            apiParams.putPostData("msgSrcId", msgSrcId);
        }
        // Paging is set by offset and limit, so offset 20 with limit 20 asks for the third page of
        // twenty.
        apiParams.putPostData("offset", offset);
        apiParams.putPostData("limit", limit);
        asyncArrayList(apiParams, MessageBean.class, resultListener);
    }

    /**
     * The ids and source ids arrive as single strings, sent to the server exactly as given;
     * version 2.0 of the remove API is used here, while the other calls use 1.0.
     */
    public void removeMessages(int msgType, String setIds, String msgSrcIds, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.msg.remove", "2.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("msgType", msgType);
        // Null and empty ids are both left out of the request, so only msgType is sent in that
        // case.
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
        // As in removeMessages, ids are only sent when non-empty; without them the request carries
        // just the type.
        if (setIds != null && (!setIds.isEmpty())) {
            apiParams.putPostData("ids", setIds);
        }
        asyncRequestBoolean(apiParams, resultListener);
    }

    /**
     * No ids are sent, so the server is asked to mark every message of this type as read.
     */
    public void markAllRead(int msgType, ResultListener<Boolean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.msg.read.all", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("msgType", msgType);
        asyncRequestBoolean(apiParams, resultListener);
    }

}
