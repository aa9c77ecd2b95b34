/*
 * Holds the views of one gateway row for GatewayAdapter. Besides the icon, name and room, there
 * are four state views, and GatewayAdapter turns exactly one of them on for each known state
 * string.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.homearmed.protection.R

class GatewayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	val iconView: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.armed_gateway_iv)
	val nameView: TextView = itemView.findViewById<TextView>(R.id.armed_gateway_name_tv)
	val roomView: TextView = itemView.findViewById<TextView>(R.id.armed_gateway_room_tv)
	/**
	 * The offline text is visible only in state "0" and GONE in the other known states.
	 */
	val offlineView: TextView = itemView.findViewById<TextView>(R.id.armed_gateway_offline_tv)
	val offlineIconView: ImageView = itemView.findViewById<ImageView>(R.id.armed_gateway_offline_iv)
	/**
	 * The progress bar is visible only in state "-1".
	 */
	val progressBar: ProgressBar = itemView.findViewById<ProgressBar>(R.id.armed_gateway_state_pb)
	/**
	 * The white icon is visible only in state "-2".
	 */
	val whiteIconView: ImageView = itemView.findViewById<ImageView>(R.id.armed_gateway_white_iv)
}
