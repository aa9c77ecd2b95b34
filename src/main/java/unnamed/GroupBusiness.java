/*
 * Sends two remote API calls that need a logged-in session, each returning a GroupBean: one looks
 * it up by device id, the other by linkage rule id. The parsed bean reaches the caller's listener
 * asynchronously through the inherited request machinery.
 */
package unnamed;

import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.message.base.bean.GroupBean;

public class GroupBusiness extends Business {

    public void queryGroupByDevice(String devId, ResultListener<GroupBean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.family.get", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, GroupBean.class, resultListener);
    }

    /**
     * Same request shape as queryGroupByDevice, keyed by a rule id instead of a device id.
     */
    public void queryFamilyNameByRule(String ruleId, ResultListener<GroupBean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.linkage.rule.queryFamilyName", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("ruleId", ruleId);
        asyncRequest(apiParams, GroupBean.class, resultListener);
    }

}
