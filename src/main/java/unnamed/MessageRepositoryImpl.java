/*
 * Adapts the message and group business calls to the repository interface, turning listener
 * callbacks into values set on a Result's LiveData: data on success, failed set to true on
 * failure. Paging turns a page number into an offset, so page 2 of size 20 starts at 40. Each
 * message row is built with a type the caller picks, which can differ from the type queried.
 * onDestroy releases both business objects.
 */
package unnamed;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.message.base.bean.GroupBean;
import com.tuya.smart.message.base.bean.MessageStatusBean;
import com.tuya.smart.message.base.bean.result.Result;
import com.tuya.smart.message.base.lifecycle.repository.MessageRepository;
import com.tuya.smart.sdk.bean.message.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The message lists from the cloud: the alarm list (type 1) holds one row per source (type 5, opens the
 * source's alarms); the other lists one row per message.
 */
public class MessageRepositoryImpl implements MessageRepository {
    private final MessageBusiness business = new MessageBusiness();
    private final GroupBusiness groupBusiness = new GroupBusiness();

    @Override
    public void queryMessages(int type, int page, int pageSize, Result<List<MessageStatusBean>> result) {
        // The query still asks for type 1; only the rows are tagged 5, and page 0 starts at offset
        // 0.
        business.queryMessages(type, null, page * pageSize, pageSize, rows(type == 1 ? 5 : type, result));
    }

    @Override
    public void queryMessagesBySrcId(int msgType, String msgSrcId, int page, int pageSize, Result<List<MessageStatusBean>> result) {
        // Rows of one source keep msgType as is, with no remapping.
        business.queryMessages(msgType, msgSrcId, page * pageSize, pageSize, rows(msgType, result));
    }

    /**
     * Builds the listener both queries share; the type is fixed per call and given to every row.
     * LiveData.setValue must be called on the main thread.
     */
    private static Business.ResultListener<ArrayList<MessageBean>> rows(final int type, final Result<List<MessageStatusBean>> result) {
        return new Business.ResultListener<ArrayList<MessageBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<MessageBean> messages, String apiName) {
                result.failed.setValue(true);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<MessageBean> messages, String apiName) {
                // An empty response gives an empty list in data, not a failure.
                List<MessageStatusBean> rows = new ArrayList<>();
                for (MessageBean message : messages) {
                    rows.add(new MessageStatusBean(type, message));
                }
                result.data.setValue(rows);
            }
        };
    }

    /**
     * Shared by the remove and mark-read calls; the Boolean is passed on unchanged, so a false
     * success value goes to data, not failed.
     */
    private static Business.ResultListener<Boolean> done(final Result<Boolean> result) {
        return new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean ok, String apiName) {
                result.failed.setValue(true);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean ok, String apiName) {
                result.data.setValue(ok);
            }
        };
    }

    @Override
    public void removeMessages(int msgType, String ids, String msgSrcIds, Result<Boolean> result) {
        business.removeMessages(msgType, ids, msgSrcIds, done(result));
    }

    @Override
    public void markBatchRead(int msgType, String ids, Result<Boolean> result) {
        business.markBatchRead(msgType, ids, done(result));
    }

    @Override
    public void markAllRead(int msgType, Result<Boolean> result) {
        business.markAllRead(msgType, done(result));
    }

    @Override
    public void queryGroupByDevice(String devId, Business.ResultListener<GroupBean> listener) {
        groupBusiness.queryGroupByDevice(devId, listener);
    }

    @Override
    public void queryGroupByRule(String ruleId, Business.ResultListener<GroupBean> listener) {
        // Rule lookups go through the group business's family-name query.
        groupBusiness.queryFamilyNameByRule(ruleId, listener);
    }

    @Override
    public void onDestroy() {
        business.onDestroy();
        groupBusiness.onDestroy();
    }
}
