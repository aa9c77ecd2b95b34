package com.tuya.smart.homearmed.base.widget.adapter.entity

/** An item of a list whose rows have several layouts: the item's row type. */
interface MultiItemEntity {
    val itemType: Int
}
