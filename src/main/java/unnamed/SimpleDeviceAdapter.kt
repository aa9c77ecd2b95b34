/*
 * Shows home devices as basic cards in a RecyclerView. onCreateViewHolder and onBindViewHolder
 * pass work to createHolder and bindHolder, which inflate the basic item layout and fill a
 * SimpleDeviceViewHolder. bindDevice sets the icon, name, room, check mark and BLE badge from a
 * HomeItemUIBean. It then hands the online and offline state to the base class's bindItem, which
 * calls back renderDisabled or renderNormal to set the card's alpha.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.tuya.smart.homepage.device.management.R
import com.tuya.smart.homepage.view.bean.BleOnlineStatus
import com.tuya.smart.homepage.view.bean.HomeItemUIBean

/**
 * Device adapter for the basic layout style.
 *
 * Uses [BaseDeviceViewHolder] which handles the common online/offline dimming logic,
 * and adds the specifics for the simple style: CardView + ConstraintLayout + ImageView (checkbox).
 */
class SimpleDeviceAdapter(context: Context, deviceList: List<HomeItemUIBean>?) :
    BaseItemAdapter<RecyclerView.ViewHolder, HomeItemUIBean>(context, deviceList) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast assumes that every holder comes from createHolder, which is true for every view
        // type here.
        bindHolder(holder as SimpleDeviceViewHolder, position)
    }

    /**
     * Creates the ViewHolder for this adapter.
     * Inflates `homepage_device_management_item_dev_few_na` (basic layout).
     */
    fun createHolder(parent: ViewGroup, viewType: Int): SimpleDeviceViewHolder {
        val itemView = LayoutInflater.from(getContext())
            .inflate(R.layout.homepage_device_management_item_dev_few_na, parent, false)
        return SimpleDeviceViewHolder(getContext(), itemView)
    }

    /**
     * Binds the item data to the ViewHolder.
     */
    fun bindHolder(holder: SimpleDeviceViewHolder, position: Int) {
        // The base adapter's binding runs first, and the device fields are filled afterwards.
        super.onBindViewHolder(holder, position)
        // A null item list throws NullPointerException instead of binding an empty card.
        holder.bindDevice(getItems()?.get(position) ?: throw NullPointerException())
    }

    /**
     * ViewHolder for the basic device card layout.
     *
     * Extends [BaseDeviceViewHolder] to get the shared online/offline dimming behaviour.
     * Adds: CardView shadow styling, checkbox image, room name, BLE status icon.
     */
    class SimpleDeviceViewHolder(private val ctx: Context, itemView: View) :
        BaseDeviceViewHolder(itemView) {

        /**
         * Each view is looked up once per holder and reused on every later bind.
         */
        private val nameView: TextView = itemView.findViewById(R.id.tv_dev_name)
        private val iconView: SimpleDraweeView = itemView.findViewById(R.id.iv_dev_icon)
        private val cardView: CardView = itemView.findViewById(R.id.cv_dev_item)
        private val roomView: TextView = itemView.findViewById(R.id.tv_dev_room)
        private val itemLayout: ConstraintLayout = itemView.findViewById(R.id.cl_item)
        private val bleStatusView: ImageView = itemView.findViewById(R.id.iv_ble_online_status)
        private val checkView: ImageView = itemView.findViewById(R.id.cb_item_checked)

        fun bindDevice(bean: HomeItemUIBean) {
            // Without a URL, the local default icon is shown, which also replaces any image left
            // from a recycled row.
            if (bean.iconUrl != null) {
                iconView.setImageURI(bean.iconUrl)
            } else {
                iconView.setImageResource(R.drawable.homepage_dev_default_icon)
            }

            nameView.text = bean.title
            // A group item gets its marker drawable at the end of the name, and a plain device has
            // it cleared to 0.
            nameView.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, if (bean.isGroup) R.drawable.homepage_white_item_group else 0, 0
            )

            if (bean.roomBelong.isNullOrEmpty()) {
                // INVISIBLE rather than GONE, so the card layout keeps the room line's space when
                // no room is set.
                roomView.visibility = View.INVISIBLE
            } else {
                ViewUtils.show(roomView)
                roomView.text = bean.roomBelong
            }

            // A null tag draws the grey unchecked box. A Boolean tag picks checked or unchecked,
            // and a tag of any other type leaves the check image as it was.
            if (bean.tag == null) {
                checkView.setImageResource(com.tuya.smart.uispecs.component.views.R.drawable.uispecs_svg_unchecked)
                checkView.setColorFilter(Color.parseColor("#E5E5E5"))
            } else if (bean.tag is Boolean) {
                val tag = bean.tag as Boolean
                if (tag) {
                    checkView.setImageResource(com.tuya.smart.uispecs.component.dialog.R.drawable.uispecs_svg_checked)
                    checkView.setColorFilter(ctx.resources.getColor(R.color.primary_button_bg_color))
                } else {
                    checkView.setImageResource(com.tuya.smart.uispecs.component.views.R.drawable.uispecs_svg_unchecked)
                    checkView.setColorFilter(Color.parseColor("#E5E5E5"))
                }
            }

            // INVISIBLE hides the badge fully. Any status other than BLE_ONLINE shows the offline
            // image.
            if (bean.bleOnlineStatus === BleOnlineStatus.INVISIBLE) {
                bleStatusView.visibility = View.GONE
            } else {
                bleStatusView.visibility = View.VISIBLE
                if (bean.bleOnlineStatus === BleOnlineStatus.BLE_ONLINE) {
                    bleStatusView.setImageResource(R.drawable.homepage_base_ble_online)
                } else {
                    bleStatusView.setImageResource(R.drawable.homepage_base_ble_offline)
                }
            }

            // ✅ Shared online/offline + updating dimming logic from base class
            bindItem(bean)

            // Card colour, corner size and shadow are applied again on each bind, from the dp_8,
            // dp_4, dp_0 and dp_1 dimensions and the dev_card_shadow colour.
            CardStyleUtils.applyCardStyle(
                cardView,
                ResUtils.getColor(ctx, R.color.white),
                ctx.getResources().getDimensionPixelOffset(R.dimen.dp_8),
                ResUtils.getColor(ctx, R.color.dev_card_shadow),
                ctx.getResources().getDimensionPixelOffset(R.dimen.dp_4),
                ctx.getResources().getDimensionPixelOffset(R.dimen.dp_0),
                ctx.getResources().getDimensionPixelOffset(R.dimen.dp_1),
            )
        }

        /**
         * Apply dimmed (disabled) visual state — offline or updating devices.
         * Called by [bindItem] from [BaseDeviceViewHolder].
         */
        override fun renderDisabled() {
            cardView.alpha = dimmedAlpha
            // Both render paths clear the layout background, so the two states differ only in the
            // card's alpha.
            itemLayout.setBackgroundResource(0)
        }

        /**
         * Restore normal (enabled) visual state — online devices.
         * Called by [bindItem] from [BaseDeviceViewHolder].
         */
        override fun renderNormal(bean: HomeItemUIBean) {
            // Runs on rebind as well, which restores full alpha on a recycled holder that was
            // dimmed before.
            cardView.alpha = normalAlpha
            itemLayout.setBackgroundResource(0)
        }
    }
}
