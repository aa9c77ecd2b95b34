package unnamed

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.homepage.device.management.R
import com.tuya.smart.homepage.view.bean.BleOnlineStatus
import com.tuya.smart.homepage.view.bean.HomeItemUIBean

/**
 * Device adapter for the multi layout style.
 *
 * Shared online/offline dimming logic is inherited from [BaseDeviceViewHolder],
 * while style-specific logic (grid sizing, shake animation, icon, name) lives here.
 */
class MultiDeviceAdapter(context: Context, deviceList: List<HomeItemUIBean>?) :
    BaseItemAdapter<RecyclerView.ViewHolder, HomeItemUIBean>(context, deviceList) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as MultiDeviceViewHolder, position)
    }

    /**
     * Creates a fresh [MultiDeviceViewHolder].
     */
    fun createHolder(parent: ViewGroup, viewType: Int): MultiDeviceViewHolder {
        val itemView = LayoutInflater.from(getContext())
            .inflate(R.layout.homepage_device_management_item_dev_mult, parent, false)
        return MultiDeviceViewHolder(getContext(), itemView)
    }

    /**
     * Binds the item data to the ViewHolder.
     */
    fun bindHolder(holder: MultiDeviceViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.bindDevice(getItems()!!.get(position))
    }

    /**
     * ViewHolder for the multi-mode device card layout.
     *
     * Extends [BaseDeviceViewHolder] to get the shared online/offline dimming behaviour.
     * Adds: name max-width sizing, shake animation on every bind, icon view,
     *       name+group-icon styling, and BLE status.
     */
    class MultiDeviceViewHolder(private val ctx: Context, itemView: View) :
        BaseDeviceViewHolder(itemView) {

        private val nameView: TextView = itemView.findViewById(R.id.tv_dev_name)
        private val roomView: TextView = itemView.findViewById(R.id.tv_dev_room)
        private val iconView: ImageView = itemView.findViewById(R.id.iv_dev_icon)
        private val cardView: CardView = itemView.findViewById(R.id.cv_multi_item)
        private val bleStatusView: ImageView = itemView.findViewById(R.id.iv_ble_online_status)
        private val checkView: ImageView = itemView.findViewById(R.id.cb_item_checked)

        /** Pre-computed card width for two grid columns. */
        private val columnWidth: Int

        /** Offset subtracted from [columnWidth] to get the name max-width. */
        private val iconSize: Int

        /** Pre-loaded shake animation, restarted on every [bindDevice] call. */
        private val shakeAnimation: Animation

        init {
            val resources = AppServices.getApplication().getResources()
            val screenWidth = DensityUtils.getScreenWidth(AppServices.getApplication())
            columnWidth = (screenWidth - resources.getDimensionPixelOffset(R.dimen.dp_30)
                - resources.getDimensionPixelOffset(R.dimen.dp_4)) / 2
            iconSize = resources.getDimensionPixelOffset(R.dimen.dp_28)
            shakeAnimation = AnimationUtils.loadAnimation(
                ctx,
                R.anim.homepage_device_management_anim_device_card_shake
            )
            cardView.startAnimation(shakeAnimation)
        }

        fun bindDevice(bean: HomeItemUIBean) {
            nameView.setText(bean.title)
            nameView.setMaxWidth(columnWidth - iconSize)
            if (bean.isGroup) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.homepage_white_item_group, 0)
            } else {
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            if (bean.iconUrl == null) {
                iconView.setImageResource(R.drawable.homepage_dev_default_icon)
            } else {
                val uri = Uri.parse(bean.iconUrl)
                iconView.setImageURI(uri)
            }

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

            if (bean.roomBelong.isNullOrEmpty()) {
                ViewUtils.hide(roomView)
            } else {
                ViewUtils.show(roomView)
                roomView.text = bean.roomBelong
            }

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

            CardStyleUtils.applyCardStyle(
                cardView,
                ResUtils.getColor(ctx, R.color.white),
                ctx.getResources().getDimensionPixelOffset(R.dimen.dp_8),
                ResUtils.getColor(ctx, R.color.dev_card_shadow),
                ctx.getResources().getDimensionPixelOffset(R.dimen.dp_4),
                ctx.getResources().getDimensionPixelOffset(R.dimen.dp_0),
                ctx.getResources().getDimensionPixelOffset(R.dimen.dp_1),
            )

            // Restart the shake animation on every bind.
            cardView.startAnimation(shakeAnimation)
        }

        /**
         * Apply dimmed (disabled) visual state — offline or updating devices.
         * Called by [bindItem] from [BaseDeviceViewHolder].
         */
        override fun renderDisabled() {
            cardView.alpha = dimmedAlpha
        }

        /**
         * Restore normal (enabled) visual state — online devices.
         * Called by [bindItem] from [BaseDeviceViewHolder].
         */
        override fun renderNormal(bean: HomeItemUIBean) {
            cardView.alpha = normalAlpha
        }
    }
}
