package com.tuya.smart.homearmed.protection.bean

import com.tuya.smart.homearmed.base.widget.adapter.entity.MultiItemEntity

/**
 * A row of an armed mode's sensor picker: 0 a gateway, 1 one of its sensors, 2 the end, 3 a tip
 * (isBottomTitle: the tip about sensors armed by default).
 */
class ModeSettingDeviceTypeBean(override val itemType: Int, val devId: String? = null) : MultiItemEntity {
    var isBottomTitle = false
    var productName: String? = null
    var deviceName: String? = null
    var deviceUrl: String? = null
    var isCheck = false
    var hasSubDevice = false
    var isAllSubDeviceUnSelected = false
    var isFixed = false
}
