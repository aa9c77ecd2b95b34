package com.tuya.smart.homearmed.protection.bean

/** A device that keeps the home from being fully protected (offline, or bypassed when arming). */
class AbnormalDeviceBean(val devId: String?, val iconUrl: String?, val deviceName: String?, val state: String?) {
    var roomName: String? = null
}
