/*
 * Dismisses a group by its numeric string id. delete stores the id and callback in fields, then
 * chooses the mesh or plain group API by the group's type. Whenever the group or its handle cannot
 * be found, it reports success at once. Every SDK result goes through one shared listener, which
 * on success also tells the device service that the group is gone.
 */
package unnamed

import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshGroup
import com.tuya.smart.commonbiz.api.AbsDeviceService
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IResultCallback

class GroupDismisser : DeviceOperation() {
    private lateinit var currentGroupId: String
    private lateinit var callback: IResultCallback
    val deviceService: AbsDeviceService?

    private val callbackListener = object : IResultCallback {
        // The dismissal notice is sent before the caller's callback; an exception from it is
        // swallowed, so the caller still receives onSuccess.
        override fun onSuccess() {
            try {
                deviceService?.notifyGroupDismissed(currentGroupId.toLong())
            } catch (e: Exception) {
            }
            callback.onSuccess()
        }

        override fun onError(errorCode: String?, errorMessage: String?) {
            callback.onError(errorCode, errorMessage)
        }

    }

    init {
        this.deviceService =
            ServiceRegistry.getInstance().getService(AbsDeviceService::class.java.name) as AbsDeviceService?
    }

    override fun delete(id: String, callback: IResultCallback) {
        // These fields are read later by the shared listener, so a second delete on the same
        // instance before the first one finishes replaces both of them.
        this.callback = callback
        this.currentGroupId = id
        val groupBean = TuyaHomeSdk.getDataInstance().getGroupBean(id.toLong())
        // A group missing from the local cache counts as already dismissed.
        groupBean?: apply {
            callbackListener.onSuccess()
            return
        }
        // mesh group
        if (groupBean.type == 1) {
            // A SigMeshBean for the group's meshId selects the SIG mesh API; otherwise the
            // Bluetooth mesh API is used.
            val group: ITuyaBlueMeshGroup? =
                    if (getSigMeshBean(groupBean.meshId) != null) {
                        newSigMeshGroup(groupBean.id)
                    } else
                        newBlueMeshGroup(groupBean.id)
            group?: apply {
                callbackListener.onSuccess()
                return
            }
            group.dismissGroup(callbackListener)
        } else {
            // Any type other than 1 goes through the plain group API, and a null handle again
            // counts as success.
            val mGroup = newGroup(groupBean.id)
            mGroup?: apply {
                callbackListener.onSuccess()
                return
            }
            mGroup.dismissGroup(callbackListener)
        }
    }
}
