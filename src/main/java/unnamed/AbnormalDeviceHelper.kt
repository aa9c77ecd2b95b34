package unnamed

import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.homearmed.protection.bean.AbnormalDeviceBean

object AbnormalDeviceHelper {
    /**
     * Get offline devices from the given home, returned as abnormal device beans with the provided offline name.
     */
    fun getOfflineDevices(homeId: Long, offlineName: String): ArrayList<AbnormalDeviceBean> {
        val result = ArrayList<AbnormalDeviceBean>()
        val devices = TuyaHomeSdk.getDataInstance().getHomeDeviceList(homeId)
        for (device in devices) {
            if (!device.isOnline) {
                result.add(
                    AbnormalDeviceBean(
                        device.devId,
                        device.iconUrl,
                        device.name,
                        offlineName
                    )
                )
            }
        }
        return result
    }
}
