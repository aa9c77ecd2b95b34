/*
 * Tracks which home items (devices and groups) are checked for removal, and relays removal and
 * reorder results to the fragment view. A click goes through toggleSelection, which flips the
 * item's tag as a checked flag and then calls selectItem or deselectItem; both of these edit
 * checkedItems and refresh the title. showRemoveConfirm leads to removeSelectedDevices, which
 * passes checkedItems to the remove manager and updates the view from its callbacks.
 * submitDeviceList converts the displayed order into business beans for the model. The model
 * reports back through message codes, which handleMessage turns into fragment calls.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Message
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.home.sdk.bean.DeviceAndGroupInHomeBean
import com.tuya.smart.homepage.device.management.R
import com.tuya.smart.homepage.device.management.manager.MultiDeviceAndGroupRemoveManager
import com.tuya.smart.homepage.device.management.view.IDeviceManagementFragment
import com.tuya.smart.homepage.model.manager.FamilyHomeDataManager
import com.tuya.smart.homepage.view.bean.HomeItemUIBean
import com.tuya.smart.homepage.view.bean.Style
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils
import java.util.LinkedList

class DeviceManagementPresenter(private val context: Context, private val fragment: IDeviceManagementFragment) : BasePresenter() {
    /**
     * Removal order: zigbee, 433 and infrared sub-devices sit at the front, and everything else is
     * appended. toggleSelection refuses to add a tenth item, but a direct call to selectItem is
     * not limited.
     */
    private val checkedItems = LinkedList<HomeItemUIBean>()
    private val removeManager = MultiDeviceAndGroupRemoveManager()
    /**
     * Built with the presenter's mHandler, so the sort and refresh codes it reports are delivered
     * to handleMessage below.
     */
    private val dataManager: DeviceManagementModel = DeviceManagementModel(context, mHandler)
    fun toggleSelection(clickedItem: HomeItemUIBean): Boolean {
        val checkedCount = checkedItems.size

        //如果超过了最大数量
        if (checkedCount >= 9 && !checkedItems.contains(clickedItem)) {
            ToastUtils.showToast(context, context.getString(R.string.ty_device_sort_delete_max))
            return false
        }

        // A null tag means the item has never been toggled, so the first click checks it. The tag
        // must be null or a Boolean, because the casts below assume that.
        if (clickedItem.tag == null) {
            clickedItem.tag = true
        } else {
            clickedItem.tag = !(clickedItem.tag as Boolean)
        }
        if (true == clickedItem.tag as Boolean) {
            selectItem(clickedItem)
        } else {
            deselectItem(clickedItem)
        }
        // Needed here because deselectItem does not update the remove button itself.
        fragment.setRemoveEnabled(checkedItems.size > 0)
        return true
    }

    fun refreshData() {
        dataManager.reloadHome()
    }

    fun selectItem(item: HomeItemUIBean) {
        if (!item.isGroup) {
            // A device missing from the SDK's device data is never added, and the title is not
            // refreshed for it.
            val deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(BizIdUtils.getDevId(item.getId()))
            if (deviceBean == null) {
                return
            }
            //注意排序，删除时 zigbee / vbox subDevice 的被选择时，需要排在第一，先删除子设备，才能删除网关
            if (deviceBean.isZigBeeSubDev || deviceBean.is433SubDev || deviceBean.isInfraredSubDev) {
                // addFirst puts the newest sub-device first. Selecting sub-device A, then a
                // gateway G, then sub-device B gives [B, A, G].
                checkedItems.addFirst(item)
            } else {
                checkedItems.add(item)
            }
        } else {
            checkedItems.add(item)
        }
        fragment.setRemoveEnabled(checkedItems.size > 0)

        //update title
        refreshTitle()
    }

    fun deselectItem(item: HomeItemUIBean) {
        if (checkedItems.contains(item)) {
            checkedItems.remove(item)
        }

        //update title
        refreshTitle()
    }

    /**
     * With 3 items checked, the count 3 is formatted into the selected-text string. With none
     * checked, the title falls back to the plain management title.
     */
    private fun refreshTitle() {
        if (checkedItems.size > 0) {
            val selectedText = context.resources.getString(R.string.homepage_device_selected_text, checkedItems.size)
            fragment.updateTitle(selectedText)
        } else {
            val selectedText = context.resources.getString(R.string.homepage_device_management_title)
            fragment.updateTitle(selectedText)
        }
    }

    fun showRemoveConfirm() {
        // Confirming starts the removal. Both listeners return true, and cancel does nothing else.
        FamilyDialogUtils.showConfirmCancelDialog(context, context.getString(R.string.device_group_confirm_remove), context.getString(R.string.device_group_confirm_removeDetail),
                context.getString(R.string.ty_confirm), context.getString(R.string.ty_cancel), true, object : BooleanConfirmAndCancelListener {
            override fun onConfirm(o: Any?): Boolean {
                removeSelectedDevices()
                return true
            }

            override fun onCancel(o: Any?): Boolean {
                return true
            }
        })
    }

    fun removeSelectedDevices() {
        // With nothing checked, no loading dialog is shown and the manager is not called.
        if (checkedItems.size <= 0) {
            return
        }

        LoadingDialogHelper.showLoading(context)
        removeManager.removeDevices(checkedItems, object : MultiDeviceAndGroupRemoveManager.DeviceRemoveResult {
            override fun onSuccess(succCount: Int, failCount: Int) {
                try {
                    // Assumes the context is an Activity. If it is finishing, the UI is not
                    // touched. Any exception, including a failed cast, is swallowed.
                    if ((context as Activity).isFinishing) {
                        return
                    }
                    LoadingDialogHelper.dismissLoading()

                    //update title
                    refreshTitle()
                } catch (e: Exception) {
                }
            }

            override fun onFail(failItems: ArrayList<HomeItemUIBean>) {
                try {
                    // Unlike onSuccess, this path also ends remove mode, reloads the list and
                    // re-checks the remove button against whatever remains in checkedItems.
                    if ((context as Activity).isFinishing) {
                        return
                    }
                    LoadingDialogHelper.dismissLoading()
                    L.i("DeviceManagementPresenter", "removeDevices--onFail:$failItems")
                    //update title
                    refreshTitle()
                    fragment.onRemoveFinished()
                    fragment.refreshList()
                    fragment.setRemoveEnabled(checkedItems.size > 0)
                    if (failItems.size <= 0) {
                        return
                    }
                    //show fail dialog
                    val deviceNamesBuilder = StringBuilder()
                    // Titles are joined with a full-width comma, and dropLast removes the final
                    // separator: A and B give "A，B，", which becomes "A，B". Null titles are
                    // skipped, so if every title is null the dialog body is empty.
                    for (item in failItems) {
                        if (item.getTitle() == null) {
                            continue
                        }
                        deviceNamesBuilder.append(item.getTitle() + "，")
                    }
                    val failTitle = deviceNamesBuilder.toString()
                    val substring = failTitle.dropLast(1)
                    FamilyDialogUtils.showConfirmDialog(context, context.getString(R.string.device_blew_remove_fail),
                            substring, EmptyConfirmListener)
                } catch (e: Exception) {
                }
            }
        })
    }

    fun submitDeviceList(deviceList: ArrayList<HomeItemUIBean>) {
        // An empty list finishes sorting at once, without asking the model.
        if (deviceList.size <= 0) {
            fragment.onSortFinished()
            return
        }
        /*
         * 根据传进来新的deviceList组装新的列表，按照UI显示的排序来组装
         */
        val bizBeanList = ArrayList<DeviceAndGroupInHomeBean?>()
        // Beans are added in the order the UI shows them, so that order is what the model
        // receives.
        for (item in deviceList) {
            val bean = DeviceAndGroupInHomeBean()
            if (item.isGroup) {
                // Group ids are turned into strings, and device ids are used as returned. Each
                // bean carries the matching biz type.
                bean.setBizId(BizIdUtils.getGroupId(item.getId())
                        .toString())
                bean.setBizType(BizType.GROUP.type)
            } else {
                bean.setBizId(BizIdUtils.getDevId(item.getId()))
                bean.setBizType(BizType.DEVICE.type)
            }
            bizBeanList.add(bean)
        }
        // Every bean added above is non-null, so filterNotNull only narrows the element type.
        dataManager.sortDevices(bizBeanList.filterNotNull())
    }

    fun getStyle(): Style {
        // Throws NullPointerException when the model has no style.
        return dataManager.getStyle() ?: throw NullPointerException()
    }

    override fun handleMessage(msg: Message): Boolean {
        val what = msg.what
        if (what == dataManager.sortFailureCode()) {
            // For the sort-failure code, msg.obj must be a Result, or the cast throws.
            val result = msg.obj as Result
            fragment.onSortFailed(result.errorCode, result.error)
        } else if (what == dataManager.sortSuccessCode()) {
            fragment.onSortFinished()
        } else if (what == dataManager.homeRefreshedCode()) {
            fragment.refreshDevices(FamilyHomeDataManager.getInstance().getHomeItems())
        }
        // Every message, handled or not, is still passed to the base handler.
        return super.handleMessage(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The model is released after the base presenter's own cleanup.
        dataManager.onDestroy()
    }

}
