/*
 * Removes the items strictly one at a time. removeDevices copies the list into a pending snapshot.
 * removeNext then starts one delete, and that delete's callback recurses on the rest, so the next
 * request begins only after the previous one has answered. The caller's list shrinks as items
 * succeed, while the snapshot keeps the walk stable. The success count and the failed items are
 * passed down the recursion and reported once, at the end.
 */
package com.tuya.smart.homepage.device.management.manager

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.view.bean.HomeItemUIBean
import com.tuya.smart.sdk.api.IResultCallback
import unnamed.BizIdUtils
import unnamed.DeviceRemover
import unnamed.GroupDismisser

/**
 * Removes the checked devices and dismisses the checked groups one after the other, in the list's order
 * (sub-devices come first), and takes each one removed out of the list.
 */
class MultiDeviceAndGroupRemoveManager {

    interface DeviceRemoveResult {
        fun onSuccess(succCount: Int, failCount: Int)

        fun onFail(failItems: ArrayList<HomeItemUIBean>)
    }

    fun removeDevices(items: MutableList<HomeItemUIBean>, result: DeviceRemoveResult) {
        // The copy matters because items loses an entry on each success; walking items itself
        // would skip entries. The walk starts with zero successes and no failures.
        removeNext(items, ArrayList(items), 0, ArrayList(), result)
    }

    private fun removeNext(items: MutableList<HomeItemUIBean>, pending: List<HomeItemUIBean>, succCount: Int,
                           failItems: ArrayList<HomeItemUIBean>, result: DeviceRemoveResult) {
        if (pending.isEmpty()) {
            // An empty input reports onSuccess(0, 0) at once. A single failure turns the report
            // into onFail and drops the count: with 3 items and 1 failing, onFail gets that item,
            // and items keeps only it.
            if (failItems.isEmpty()) result.onSuccess(succCount, 0) else result.onFail(failItems)
            return
        }
        val item = pending[0]
        // This is a view over the snapshot, not a new list, so each level wraps the previous view.
        val rest = pending.subList(1, pending.size)
        val callback = object : IResultCallback {
            override fun onSuccess() {
                items.remove(item)
                removeNext(items, rest, succCount + 1, failItems, result)
            }

            override fun onError(code: String?, error: String?) {
                L.e(TAG, "remove ${item.id} failed: $code $error")
                failItems.add(item)
                removeNext(items, rest, succCount, failItems, result)
            }
        }
        // Groups and devices take different ids derived from the item id, and the group id is
        // passed as text.
        if (item.isGroup) {
            GroupDismisser().delete(BizIdUtils.getGroupId(item.id).toString(), callback)
        } else {
            DeviceRemover().delete(BizIdUtils.getDevId(item.id), callback)
        }
    }

    companion object {
        private const val TAG = "MultiDeviceAndGroupRemoveManager"
    }
}
