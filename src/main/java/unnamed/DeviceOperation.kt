/*
 * Gives delete operations a common base: each subclass implements delete for one kind of id, and
 * the helpers wrap the TuyaHomeSdk factories for plain, SIG mesh and Bluetooth mesh devices and
 * groups, each returning a nullable handle.
 */
package unnamed

import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice
import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshGroup
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IResultCallback
import com.tuya.smart.sdk.api.ITuyaDevice
import com.tuya.smart.sdk.api.ITuyaGroup
import com.tuya.smart.sdk.bean.SigMeshBean

abstract class DeviceOperation {
    /**
     * Implementations report the outcome only through the callback.
     */
    abstract fun delete(id: String, callback: IResultCallback)

    fun newDevice(id: String): ITuyaDevice? {
        return TuyaHomeSdk.newDeviceInstance(id)
    }

    fun newSigMeshDevice(meshId: String): ITuyaBlueMeshDevice? {
        return TuyaHomeSdk.newSigMeshDeviceInstance(meshId)
    }

    fun newBlueMeshDevice(meshId: String): ITuyaBlueMeshDevice? {
        return TuyaHomeSdk.newBlueMeshDeviceInstance(meshId)
    }

    fun getSigMeshBean(meshId: String): SigMeshBean? {
        return TuyaHomeSdk.getSigMeshInstance().getSigMeshBean(meshId)
    }

    fun newSigMeshGroup(groupId: Long): ITuyaBlueMeshGroup? {
        return TuyaHomeSdk.newSigMeshGroupInstance(groupId)
    }

    fun newBlueMeshGroup(groupId: Long): ITuyaBlueMeshGroup? {
        return TuyaHomeSdk.newBlueMeshGroupInstance(groupId)
    }

    fun newGroup(groupId: Long): ITuyaGroup? {
        return TuyaHomeSdk.newGroupInstance(groupId)
    }

}
