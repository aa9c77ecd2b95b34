/*
 * Binds a mixed alarm list in which each entity's itemType picks both the layout and the binding
 * branch. Type 1 rows show a title and date. Type 2 rows show a device and room label, and the
 * label row is switched off when both names are empty.
 */
package unnamed

import android.text.TextUtils

import com.tuya.smart.homearmed.base.widget.adapter.entity.MultiItemEntity
import com.tuya.smart.homearmed.protection.R
import com.tuya.smart.homearmed.protection.bean.AlarmContentBean
import com.tuya.smart.homearmed.protection.bean.AlarmTitleBean

class AlarmMessageAdapter(data: List<MultiItemEntity>) : MultiItemAdapterBase<MultiItemEntity, ItemViewHolder>(data) {
	
	/**
	 * The IDs registered here must match the itemType values that convert checks, so items of
	 * other types match no branch.
	 */
	init {
		addItemType(1, R.layout.protection_security_item_alarm_title_message)
		addItemType(2, R.layout.protection_security_item_alarm_message)
	}
	
	override fun convert(holder: ItemViewHolder?, item: MultiItemEntity) {
		holder ?: return
		when (item.itemType) {
			1 -> {
				// The cast relies on each type 1 entity being an AlarmTitleBean, and a different
				// class here would throw ClassCastException.
				val bean = item as AlarmTitleBean
				holder.setText(R.id.homepage_item_alarm_type_tv, bean.title)
				holder.setText(R.id.homepage_item_alarm_time_tv, bean.createDate)
				// This is called after each title row is bound.
				onTitleBound()
			}
			2 -> {
				val bean = item as AlarmContentBean
				if (TextUtils.isEmpty(bean.deviceName) && TextUtils.isEmpty(bean.roomName)) {
					holder.setGone(R.id.homepage_item_alarm_title_rl, false)
				} else {
					holder.setGone(R.id.homepage_item_alarm_title_rl, true)
					// With device "Door" and room "Hall" the label is "Door[Hall]", with only the
					// room it is "Hall", and with only the device it is "Door".
					val builder = StringBuilder()
					if (!TextUtils.isEmpty(bean.deviceName)) {
						builder.append(bean.deviceName)
						if (!TextUtils.isEmpty(bean.roomName)) {
							builder.append("[").append(bean.roomName).append("]")
						}
					} else {
						builder.append(bean.roomName)
					}
					holder.setText(R.id.homepage_item_alarm_title_tv, builder.toString())
				}
			}
		}
	}
}
