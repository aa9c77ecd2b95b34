/*
 * Gives access to message lists, their removal, their read state, and the home that a device or
 * scene rule belongs to. Every method returns void, and each answer comes back through the
 * callback passed in.
 */
package com.tuya.smart.message.base.lifecycle.repository;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.message.base.bean.GroupBean;
import com.tuya.smart.message.base.bean.MessageStatusBean;
import com.tuya.smart.message.base.bean.result.Result;

import java.util.List;

/** The messages of the message centre's lists (page: 0 for the first). */
public interface MessageRepository {
    void queryMessages(int type, int page, int pageSize, Result<List<MessageStatusBean>> result);

    /**
     * Pages the messages of one source, as opened from a type-5 entry.
     */
    void queryMessagesBySrcId(int msgType, String msgSrcId, int page, int pageSize, Result<List<MessageStatusBean>> result);

    void removeMessages(int msgType, String ids, String msgSrcIds, Result<Boolean> result);

    void markBatchRead(int msgType, String ids, Result<Boolean> result);

    void markAllRead(int msgType, Result<Boolean> result);

    void queryGroupByDevice(String devId, Business.ResultListener<GroupBean> listener);

    void queryGroupByRule(String ruleId, Business.ResultListener<GroupBean> listener);

    void onDestroy();
}
