/*
 * Removes a device by id, choosing the path from its cached device bean: ordinary, sigMesh wifi
 * and virtual mesh devices go through removeDevice, while real mesh sub-devices are removed
 * through a sigMesh or blueMesh mesh object built from the bean's meshId. If the bean or the
 * needed helper object is null, the callback reports success and nothing is removed.
 */
package unnamed

import com.tuya.smart.android.blemesh.api.ITuyaBlueMeshDevice
import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.sdk.api.IResultCallback

class DeviceRemover : DeviceOperation() {
    override fun delete(id: String, callback: IResultCallback) {
        val deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(id)
        // An id with no cached bean is treated as already removed.
        deviceBean?: apply {
            callback.onSuccess()
            return
        }

        if (!deviceBean.isBleMesh || deviceBean.isSigMeshWifi) {
            //normal device or sigMesh wifi device
            removeDevice(id, callback)
        } else {
            //virtual mesh device or sigMesh/blueMesh sub device
            if (deviceBean.isVirtual) {
                removeDevice(id, callback)
            } else {
                // The bean's isSigMesh flag picks which mesh helper removes the sub-device.
                val mesh: ITuyaBlueMeshDevice? = if (deviceBean.isSigMesh) {
                    newSigMeshDevice(deviceBean.meshId)
                } else {
                    newBlueMeshDevice(deviceBean.meshId)
                }
                mesh?: kotlin.run {
                    callback.onSuccess()
                    return
                }
                mesh.removeMeshSubDev(deviceBean.devId, callback)
            }
        }
        
    }

    private fun removeDevice(id: String, callback: IResultCallback) {
        val mDevice = newDevice(id)
        mDevice?: apply {
            callback.onSuccess()
            return
        }
        mDevice.removeDevice(callback)
    }

}
