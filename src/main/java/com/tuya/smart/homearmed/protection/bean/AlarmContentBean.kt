package com.tuya.smart.homearmed.protection.bean

import com.tuya.smart.homearmed.base.widget.adapter.entity.MultiItemEntity

/** The detail row of an alarm: the device that raised it and its room. */
class AlarmContentBean(val deviceName: String?, val roomName: String?) : MultiItemEntity {
    override val itemType = 2
}
