package com.tuya.smart.homearmed.protection.bean

import com.tuya.smart.homearmed.base.widget.adapter.entity.MultiItemEntity

/** The head row of an alarm: what went off and when. */
class AlarmTitleBean(val title: String?, val createDate: String?) : MultiItemEntity {
    override val itemType = 1
}
