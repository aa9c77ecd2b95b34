/*
 * Caches the icon, name and state views of one abnormal-device row so they are looked up once when
 * the holder is created rather than on every bind.
 */
package unnamed

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.homearmed.protection.R

class AbnormalDeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	/**
	 * All three views are looked up by ID in the inflated item layout when the holder is built.
	 */
	val iconView: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.mAbnormalDevIconIv)
	val nameView: TextView = itemView.findViewById<TextView>(R.id.mAbnormalDevNameTv)
	val stateView: TextView = itemView.findViewById<TextView>(R.id.mAbnormalDevStateTv)
}
