/*
 * Backs the message list screen: it loads pages of messages into observable results, tracks
 * selection (edit) mode, deletes or marks read the checked messages, and turns a tapped message's
 * action link into navigation. Requests go out through MessageRepository, and each answer comes
 * back through one of the public Result or LiveValue fields that the screen observes, so those
 * fields are the state shared with the view. First pages and later pages land in separate results.
 * Before opening a device panel or a scene from a link, the code asks the repository which home
 * owns it and may offer to switch homes first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.message.R;
import com.tuya.smart.message.base.bean.GroupBean;
import com.tuya.smart.message.base.bean.MessageStatusBean;
import com.tuya.smart.message.base.bean.result.Result;
import com.tuya.smart.message.base.lifecycle.repository.MessageRepository;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.video.bean.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterViewModel extends BaseViewModel {
    /**
     * Upper limit on unread messages sent in one batch mark-read request; with 201 unread items
     * checked, markSelectedRead shows a dialog and sends nothing.
     */
    private static final int maxSelectCount = 200;
    /**
     * Receives the first page of a list; each Result here is built from a data LiveValue and a
     * Boolean LiveValue that the repository fills.
     */
    public Result<List<MessageStatusBean>> messageListResult = new Result<>(new LiveValue<List<MessageStatusBean>>(), new LiveValue<Boolean>());
    /**
     * Receives later pages, kept apart from messageListResult so the screen can tell a first page
     * from an appended one.
     */
    public Result<List<MessageStatusBean>> messageListMoreResult = new Result<>(new LiveValue<List<MessageStatusBean>>(), new LiveValue<Boolean>());
    public Result<Boolean> removeResult = new Result<>(new LiveValue<Boolean>(), new LiveValue<Boolean>());
    public Result<Boolean> readBatchResult = new Result<>(new LiveValue<Boolean>(), new LiveValue<Boolean>());
    public Result<Boolean> readAllResult = new Result<>(new LiveValue<Boolean>(), new LiveValue<Boolean>());
    /**
     * Published by setEditMode so the screen knows whether the list is in selection mode.
     */
    public LiveValue<Boolean> selectMode = new LiveValue<>();

    /**
     * True while handleAction waits for the home that owns a device, set back to false once the
     * lookup answers or fails.
     */
    public LiveValue<Boolean> jumpLoading = new LiveValue<>();

    private MessageRepository repository = new MessageRepositoryImpl();

    public MessageCenterViewModel() {

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Passes the end of the ViewModel's life on to the repository that served all its
        // requests.
        repository.onDestroy();
    }

    /**
     * Loads the first page (page 0, 15 items) into messageListResult. Type 4 lists the messages of
     * one source, querying with category 1 and msgSrcId; any other type is queried by that type
     * directly.
     */
    public void loadMessages(int type, String msgSrcId) {
        if (type != 4) {
            repository.queryMessages(type, 0, 15, messageListResult);
        } else {
            repository.queryMessagesBySrcId(1, msgSrcId, 0, 15, messageListResult);
        }
    }

    /**
     * Same split as loadMessages but for the given page, delivering into messageListMoreResult;
     * the page number is passed through unchanged, so the caller tracks which page comes next.
     */
    public void loadMoreMessages(int type, String msgSrcId, int page) {
        if (type != 4) {
            repository.queryMessages(type, page, 15, messageListMoreResult);
        } else {
            repository.queryMessagesBySrcId(1, msgSrcId, page, 15, messageListMoreResult);
        }
    }


    /**
     * Flags every item with the edit state, then publishes it through selectMode. Entering edit
     * mode clears all checks so a new selection starts empty; leaving it keeps the checked flags
     * as they are.
     */
    public void setEditMode(boolean editMode, List<MessageStatusBean> data) {
        for (MessageStatusBean item : data) {
            item.setEdit(editMode);
            if (editMode) {
                item.setChecked(false);
            }
        }
        selectMode.setValue(editMode);
    }

    /**
     * Only type 5 items open a detail screen, and that screen is the list in source mode: type 4
     * plus the item's msgSrcId, the same pair loadMessages uses. Other types do nothing here.
     */
    public void openMessageDetail(Activity activity, MessageStatusBean data) {
        if (data.getType() == 5) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 4);
            bundle.putString("msg_src_id", data.getData().getMsgSrcId());
            ClipboardUtils.route(activity, RouteBuilder.create("message_details"), bundle);
        }
    }

    /**
     * Deletes the checked items; a null or empty list returns without a request. The item type
     * sent is taken from the first element, and only one of the two id strings is filled while the
     * other stays empty.
     */
    public void removeMessages(Context context, List<MessageStatusBean> data, int type, String msgSrcId) {
        if (data == null || data.size() == 0) {
            return;
        }

        StringBuilder setIds = new StringBuilder();
        String msgSrcIds = "";
        // Type 1 removes by message source, the others by message id
        if (type == 1) {
            msgSrcIds = collectMsgSrcIds(data);
        } else {
            // Same join as collectIds, done inline: checked ids a and b with an unchecked c give
            // "a,b".
            for (MessageStatusBean statusBean : data) {
                if (statusBean.isChecked() && statusBean.getData() != null) {
                    setIds.append(statusBean.getData().getId());
                    setIds.append(",");
                }
            }
            // Drops the trailing comma; skipped when nothing was checked, since the start index
            // would then be -1.
            if (setIds.length() > 0) {
                setIds.delete(setIds.length() - 1, setIds.length());
            }
        }
        repository.removeMessages(data.get(0).getType(), setIds.toString(), msgSrcIds, removeResult);
    }

    /**
     * Joins the msgSrcId of checked items that have data with commas, in list order; unchecked
     * items and items without data are skipped, and no checked items give an empty string.
     */
    private String collectMsgSrcIds(List<MessageStatusBean> data) {
        StringBuilder sb = new StringBuilder();
        for (MessageStatusBean statusBean : data) {
            if (statusBean.isChecked() && statusBean.getData() != null) {
                sb.append(statusBean.getData().getMsgSrcId());
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }


    /**
     * Joins the ids of checked items that have data, comma-separated; items with ids x, y, z where
     * only x and z are checked give "x,z".
     */
    private String collectIds(List<MessageStatusBean> data) {
        StringBuilder sb = new StringBuilder();
        for (MessageStatusBean statusBean : data) {
            if (statusBean.isChecked() && statusBean.getData() != null) {
                sb.append(statusBean.getData().getId());
                sb.append(",");
            }
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }


    /**
     * Only type 1 is handled. The list is first narrowed to unread items, so already read ones
     * never count toward the limit or enter the request; more than maxSelectCount shows an info
     * dialog and stops.
     */
    public void markSelectedRead(Context context, List<MessageStatusBean> data, int type) {
        switch (type) {
            case 1:
                if (data != null) {
                    data = filterUnread(data);
                }
                String setIds;
                if (data != null && data.size() > maxSelectCount) {
                    // The dialog text is the string resource formatted with the limit; its confirm
                    // listener is empty.
                    FamilyDialogUtils.showConfirmDialog(context, String.format(context.getString(R.string.ty_message_info_selected_too_many), maxSelectCount), "", new FamilyDialogUtils.ConfirmListener() {
                        @Override
                        public void onConfirmClick() {

                        }
                    });
                    return;
                }
                setIds = collectIds(data);
                // When no unread item is checked, readBatchResult is set to true directly, so
                // observers see success without a server round trip.
                if (!TextUtils.isEmpty(setIds)) {
                    repository.markBatchRead(type, setIds, readBatchResult);
                } else {
                    readBatchResult.data.setValue(true);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns a new list of the items whose data reports unread, in their original order, leaving
     * the input list untouched.
     */
    private List<MessageStatusBean> filterUnread(List<MessageStatusBean> data) {
        List<MessageStatusBean> result = new ArrayList<>();
        for (MessageStatusBean statusBean : data) {
            if (statusBean.getData().isHasNotRead()) {
                result.add(statusBean);
            }
        }
        return result;

    }

    /**
     * Only type 1 sends a mark-all request; other types are ignored and readAllResult is not
     * touched.
     */
    public void markAllRead(int type) {
        switch (type) {
            case 1:
                repository.markAllRead(type, readAllResult);
                break;
            default:
                break;
        }
    }


    /**
     * Records a tracking event with the message id, then acts on the action link by its host:
     * panel and editScene look up the owning home first, executeFail routes with the message time,
     * and any other host is routed as is. An empty link stops right after tracking.
     */
    public void handleAction(final Activity activity, MessageStatusBean data) {
        Map<String, String> eventProperties = new HashMap<>();
        eventProperties.put("message_id", data.getData().getId());
        TrackerUtils.track("19u83Z9wofCEb6uY6U5t1", eventProperties);
        String action = data.getData().getActionURL();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        final Uri uri = Uri.parse(action);
        final String actionURL = action;
        // For a device panel the loading flag stays on until the group lookup by devId answers.
        if (TextUtils.equals(uri.getHost(), "panel")) {
            final String devId = uri.getQueryParameter("devId");
            jumpLoading.setValue(true);
            repository.queryGroupByDevice(devId, new Business.ResultListener<GroupBean>() {

                @Override
                public void onFailure(BusinessResponse bizResponse, GroupBean group, String apiName) {
                    showError(bizResponse, group, apiName);
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, GroupBean group, String apiName) {
                    onGroupLoaded(bizResponse, group, apiName);
                }

                // Shows the server's error text and ends the loading state.
                public void showError(BusinessResponse bizResponse, GroupBean group, String apiName) {
                    ToastUtils.showToast(activity, bizResponse.getErrorMsg());
                    jumpLoading.setValue(false);

                }

                // Both the family and panel-caller services must be registered; if either is
                // missing nothing opens, though loading has already been cleared.
                public void onGroupLoaded(BusinessResponse bizResponse, final GroupBean group, String apiName) {
                    jumpLoading.setValue(false);

                    final AbsFamilyService familyService = (AbsFamilyService) ServiceRegistry.getRegistry().getService(AbsFamilyService.class.getName());
                    final AbsPanelCallerService panelCallerService = (AbsPanelCallerService) ServiceRegistry.getRegistry().getService(AbsPanelCallerService.class.getName());
                    if (familyService != null && panelCallerService != null) {
                        // The device belongs to another, not shared home: offer to switch first
                        if (familyService.getCurrentHomeId() != group.getId() && !group.isSharing()) {
                            FamilyDialogUtils.showConfirmCancelDialog(activity, String.format(activity.getString(R.string.ty_messageCenter_deviceShowInHome_tips), group.getName()), "", activity.getString(R.string.ty_messageCenter_change_home), activity.getString(R.string.ty_ez_status_failed_know), new BooleanConfirmAndCancelListener() {
                                @Override
                                public boolean onConfirm(Object data) {
                                    // Switches home before opening the panel; cancelling only
                                    // closes the dialog.
                                    familyService.changeHome(group.getId(), group.getName());
                                    panelCallerService.goPanelWithCheckAndTip(activity, devId, R.string.ty_messageCenter_deviceRemove_tips);
                                    return true;
                                }

                                @Override
                                public boolean onCancel(Object data) {
                                    return true;
                                }
                            });
                        } else {
                            panelCallerService.goPanelWithCheckAndTip(activity, devId, R.string.ty_messageCenter_deviceRemove_tips);
                        }
                    }
                }
            });

        } else if (TextUtils.equals(uri.getHost(), "editScene")) {
            // Scene links set no loading flag; the lookup finds the home that owns the rule with
            // this sceneId.
            final String sceneId = uri.getQueryParameter("sceneId");
            repository.queryGroupByRule(sceneId, new Business.ResultListener<GroupBean>() {
                @Override
                public void onSuccess(BusinessResponse bizResponse, GroupBean group, String apiName) {
                    onSceneLoaded(bizResponse, group, apiName);
                }

                @Override
                public void onFailure(BusinessResponse bizResponse, GroupBean group, String apiName) {
                    showError(bizResponse, group, apiName);
                }

                public void onSceneLoaded(BusinessResponse bizResponse, final GroupBean group, String apiName) {
                    final AbsFamilyService familyService = (AbsFamilyService) ServiceRegistry.getRegistry().getService(AbsFamilyService.class.getName());
                    if (familyService != null) {
                        // Unlike the panel branch, sharing is not checked here: any home other
                        // than the current one brings up the switch dialog.
                        if (familyService.getCurrentHomeId() == group.getId()) {
                            ClipboardUtils.route(activity, actionURL);
                        } else {
                            FamilyDialogUtils.showConfirmCancelDialog(activity, String.format(activity.getString(R.string.ty_messageCenter_autoShowInHome_tips), group.getName()), "", activity.getString(R.string.ty_messageCenter_change_home), activity.getString(R.string.ty_ez_status_failed_know), new BooleanConfirmAndCancelListener() {
                                @Override
                                public boolean onConfirm(Object data) {
                                    familyService.changeHome(group.getId(), group.getName());
                                    ClipboardUtils.route(activity, actionURL);
                                    return true;
                                }

                                @Override
                                public boolean onCancel(Object data) {
                                    return true;
                                }
                            });
                        }
                    }
                }

                // Only shows the error; this branch has no loading state to clear.
                public void showError(BusinessResponse bizResponse, GroupBean group, String apiName) {

                    ToastUtils.showToast(activity, bizResponse.getErrorMsg());

                }
            });

        } else if (TextUtils.equals(uri.getHost(), "executeFail")) {
            // executeFail links carry the message time under "time" in the route extras.
            Bundle bundle = new Bundle();
            bundle.putLong("time", data.getData().getTime());
            ClipboardUtils.route(activity, action, bundle);
        } else {
            ClipboardUtils.route(activity, action);
        }

    }

    /**
     * Starts the video activity by class name, passing the media URL, the media type's enum name,
     * the message type text as title and the message time as date.
     */
    public void openVideo(Context context, String msgContent, MediaType mediaType, MessageStatusBean data) {
        Bundle bundle = new Bundle();
        bundle.putString("message_media_url", msgContent);
        bundle.putString("message_media_type", mediaType.name());
        bundle.putString("message_media_title", data.getData().getMsgTypeContent());
        bundle.putLong("message_media_date", data.getData().getTime());

        Intent intent = new Intent().setClassName(context, "com.tuya.smart.video.activity.VideoActivity");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
