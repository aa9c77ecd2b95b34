/*
 * Shows one row per HomeStateBean in the list. The bean supplies the device ID and a state string,
 * and the name, icon and room come from the Tuya SDK's cached device data. Each bind looks up the
 * device and its room by ID and then turns one of four state indicators on. Those indicators are
 * an offline label with a warning icon, a tinted gateway icon, a progress bar, and a white icon.
 * The tintDrawable helper recolours the gateway icon in the "1" state.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.tuya.smart.home.sdk.TuyaHomeSdk
import com.tuya.smart.homearmed.protection.R
import com.tuya.smart.optimus.security.base.api.bean.armed.HomeStateBean

/**
 * The context is used only for resource lookups, and the data list is public and mutable, so
 * callers can replace it before calling a notify method.
 */
class GatewayAdapter(private val context: Context, var data: ArrayList<HomeStateBean>) : RecyclerView.Adapter<GatewayViewHolder>() {

	override fun onCreateViewHolder(view: ViewGroup, viewType: Int): GatewayViewHolder {
		// Passing false for attachToRoot lets the parent's layout params apply while RecyclerView
		// attaches the view itself.
		return GatewayViewHolder(LayoutInflater.from(view.context).inflate(R.layout.protection_layout_item_gateway, view,false))
	}

	override fun getItemCount(): Int {
		return data.size
	}

	override fun onBindViewHolder(holder: GatewayViewHolder, position: Int) {
		// The device is fetched fresh on each bind, and if the ID is missing from the SDK cache,
		// the icon and name get null.
		val updateBean = TuyaHomeSdk.getDataInstance().getDeviceBean(data[position].deviceId)
		holder.iconView.setImageURI(updateBean?.iconUrl)
		holder.nameView.text = updateBean?.name
		val roomBean = TuyaHomeSdk.getDataInstance().getDeviceRoomBean(data[position].deviceId)
		// The room label is GONE when no room is found or its name is empty, and visible
		// otherwise.
		if (roomBean?.name.isNullOrEmpty()) {
			holder.roomView.visibility = View.GONE
		} else {
			holder.roomView.visibility = View.VISIBLE
		}
		holder.roomView.text = roomBean?.name
		// A state string other than "0", "1", "-1" or "-2" matches no branch, so a recycled row
		// keeps the visibilities from its earlier bind.
		when (data[position].state) {
			"0" -> {
				holder.offlineView.visibility = View.VISIBLE
				holder.offlineIconView.visibility = View.VISIBLE

				holder.progressBar.visibility = View.INVISIBLE
				holder.whiteIconView.visibility = View.INVISIBLE
				holder.offlineIconView.setImageResource(R.mipmap.protection_ic_plaint)
			}
			"1" -> {
				holder.offlineView.visibility = View.GONE
				holder.offlineIconView.visibility = View.VISIBLE

				holder.progressBar.visibility = View.INVISIBLE
				holder.whiteIconView.visibility = View.INVISIBLE

				// If the drawable lookup returns null, the image set in an earlier bind stays in
				// place.
				val drawable = ResUtils.getDrawable(context, R.mipmap.protection_ic_gateway_green)
				drawable?.apply {
					// The green gateway icon is tinted with the primary button colour for the "1"
					// state.
					holder.offlineIconView.setImageDrawable(tintDrawable(this, ColorStateList.valueOf(ResUtils.getColor(context, R.color.primary_button_bg_color))))
				}
			}
			"-1" -> {
				holder.offlineView.visibility = View.GONE
				holder.offlineIconView.visibility = View.INVISIBLE

				holder.progressBar.visibility = View.VISIBLE
				holder.whiteIconView.visibility = View.INVISIBLE
			}
			"-2" -> {
				holder.offlineView.visibility = View.GONE
				holder.offlineIconView.visibility = View.INVISIBLE

				holder.progressBar.visibility = View.INVISIBLE
				holder.whiteIconView.visibility = View.VISIBLE
			}
		}
	}

	/**
	 * DrawableCompat.wrap yields a drawable that takes tint lists on older API levels too, so
	 * callers must use the returned drawable and not the one passed in.
	 */
	fun tintDrawable(drawable: Drawable, colors: ColorStateList): Drawable {
		val wrappedDrawable = DrawableCompat.wrap(drawable)
		DrawableCompat.setTintList(wrappedDrawable, colors)
		return wrappedDrawable
	}
}
