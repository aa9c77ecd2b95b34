/*
 * Builds the three message-center tabs (alarm, family, notification) and keeps their unread flags
 * in preferences. fetchContainers asks the server which tabs have new messages, saves each flag,
 * then rebuilds the list and pushes it into the given LiveValue. getContainers rebuilds the list
 * from the saved flags without a network call, so it shows whatever the last successful fetch
 * stored.
 */
package unnamed;

import android.content.Context;

import com.tuya.smart.android.base.utils.PreferencesUtil;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.message.R;
import com.tuya.smart.message.base.bean.MessageContainerBean;
import com.tuya.smart.message.base.bean.MessageHasNew;
import com.tuya.smart.message.base.lifecycle.repository.MessageContainerRepository;

import java.util.ArrayList;
import java.util.List;

public class MessageContainerRepositoryImpl implements MessageContainerRepository {

    /**
     * One business instance serves every fetch, and onDestroy passes its teardown on to it.
     */
    private MessageBusiness business = new MessageBusiness();

    @Override
    public void fetchContainers(final Context context, final LiveValue<List<MessageContainerBean>> containers) {
        business.queryHasNew(new Business.ResultListener<MessageHasNew>() {

            @Override
            public void onFailure(BusinessResponse bizResponse, MessageHasNew hasNew, String apiName) {
                onError(bizResponse, hasNew, apiName);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, MessageHasNew hasNew, String apiName) {
                handleHasNew(bizResponse, hasNew, apiName);
            }

            public void handleHasNew(BusinessResponse bizResponse, MessageHasNew hasNew, String apiName) {
                // A null body leaves both preferences and the LiveValue unchanged, so observers
                // get no update.
                if (hasNew != null) {
                    PreferencesUtil.set("message_alarm_has_new", hasNew.isAlarm());
                    PreferencesUtil.set("message_family_has_new", hasNew.isFamily());
                    PreferencesUtil.set("message_notification_has_new", hasNew.isNotification());
                    // The list is rebuilt from the flags just saved rather than from hasNew
                    // directly, so the sync and async paths build it the same way.
                    List<MessageContainerBean> containerList = getContainers(context);
                    containers.setValue(containerList);
                }
            }

            // Failures are ignored: no flag changes and no value is pushed, so the previous list
            // stays in place.
            public void onError(BusinessResponse bizResponse, MessageHasNew hasNew, String apiName) {

            }
        });
    }

    @Override
    public List<MessageContainerBean> getContainers(Context context) {
        // The list always has these three entries in this order, with types 1, 2 and 3; a flag
        // never saved reads as false.
        List<MessageContainerBean> dataList = new ArrayList<>();
        dataList.add(new MessageContainerBean(context.getString(R.string.message_center_alarm), 1, PreferencesUtil.getBoolean("message_alarm_has_new", false), context.getString(R.string.auto_test_message_tag_alarm), "4lPNGV7FJd0TytMWAIlYq", R.drawable.personal_message_icon_tab_alarm));
        dataList.add(new MessageContainerBean(context.getString(R.string.message_center_family), 2, PreferencesUtil.getBoolean("message_family_has_new", false), context.getString(R.string.auto_test_message_tag_family), "44NhlNmZYtiAkePW4MFus", R.drawable.personal_message_icon_tab_family));
        dataList.add(new MessageContainerBean(context.getString(R.string.message_center_notify), 3, PreferencesUtil.getBoolean("message_notification_has_new", false), context.getString(R.string.auto_test_message_tag_notify), "4iaqCi29r7orQ4GCrnENN", R.drawable.personal_message_icon_tab_notification));
        return dataList;
    }

    @Override
    public void onDestroy() {
        business.onDestroy();
    }
}
