/*
 * Binds emergency contact rows in one of two looks, chosen by the mode passed in. When mode equals
 * MODE_VIEW_CONTACT, the row shows a next arrow and the delete icon is hidden. In any other mode
 * it shows a menu icon and a delete icon, and pressing the menu icon starts a drag on the
 * swipe-menu RecyclerView. The whole row and the delete icon are both registered for clicks in
 * every mode.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.tuya.smart.homearmed.base.widget.adapter.BaseQuickAdapter
import com.tuya.smart.homearmed.protection.R
import com.tuya.smart.optimus.security.base.api.bean.emergency.EmergencyContactBean
import com.tuya.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView

/**
 * The cast in the touch listener requires this adapter's RecyclerView to be a
 * SwipeMenuRecyclerView.
 */
class EmergencyContactAdapter(private val mode: Int, data: List<EmergencyContactBean>) : BaseQuickAdapter<EmergencyContactBean, ItemViewHolder>(R.layout.protection_layout_emergency_item, data) {

	override fun convert(holder: ItemViewHolder?, bean: EmergencyContactBean?) {
		val builder = StringBuilder()
		// The full name is the first name and last name joined by one space.
		builder.append(bean?.firstName).append(" ").append(bean?.lastName)
		holder?.setText(R.id.protection_emergency_name_tv, builder.toString())
		holder?.setText(R.id.protection_emergency_phone_tv, bean?.phone)

		// Only the value 0 gives view mode, and every other integer takes the menu branch.
		if (mode == MODE_VIEW_CONTACT) {
			holder?.setImageResource(R.id.protection_emergency_right_tv, R.mipmap.protection_ic_next_arrow)
			holder?.setGone(R.id.protection_emergency_delete_iv, false)
		} else {
			holder?.setImageResource(R.id.protection_emergency_right_tv, R.mipmap.protection_ic_emergency_menu)
			holder?.setVisible(R.id.protection_emergency_delete_iv, true)

			if (holder != null) {
				// The listener is set on every bind, so a recycled row replaces any listener from
				// its previous binding.
				val view = holder.getView<View>(R.id.protection_emergency_right_tv) as ImageView?
				view?.setOnTouchListener(object : View.OnTouchListener{
					override fun onTouch(v: View?, event: MotionEvent?): Boolean {
						val action = event?.action
						if (action != null && action == MotionEvent.ACTION_DOWN) {
							// Touching the menu icon starts the swipe menu on this row
							(this@EmergencyContactAdapter.recyclerView as SwipeMenuRecyclerView).startDrag(holder.setTag(R.id.protection_emergency_right_tv, "") as RecyclerView.ViewHolder)
						}
						// Returning false leaves the touch unconsumed, so the view's other touch
						// and click handling still runs.
						return false
					}
				})
			}
		}
		holder?.addOnClickListener(R.id.protection_emergency_root_rl)
		// Both IDs are registered in every mode, even though the delete icon is hidden in view
		// mode.
		holder?.addOnClickListener(R.id.protection_emergency_delete_iv)
	}

	companion object {
		/**
		 * This value is compared against the mode given to the constructor.
		 */
		const val MODE_VIEW_CONTACT = 0
	}
}
