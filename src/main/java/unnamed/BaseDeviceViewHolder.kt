package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.homepage.view.bean.HomeItemUIBean

/**
 * Abstract base ViewHolder that handles the common online/offline dimming logic shared
 * between [SimpleDeviceAdapter.SimpleDeviceViewHolder] and
 * [MultiDeviceAdapter.MultiDeviceViewHolder].
 *
 * Each subclass is responsible for:
 * - Holding references to all of its own views.
 * - Implementing [renderDisabled] to apply the dimmed visual state on its views.
 * - Implementing [renderNormal] to restore/apply the normal visual state on its views.
 * - Calling [bindItem] in its binding logic so that offline/updating dimming is applied.
 */
abstract class BaseDeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** Normal (enabled) alpha value. */
    protected val normalAlpha: Float = 1f

    /** Dimmed (disabled) alpha value. */
    protected val dimmedAlpha: Float = 0.5f

    /**
     * Apply the dimmed (disabled) visual state on this subclass's views.
     * Called when a non-group device is offline or currently updating.
     */
    abstract fun renderDisabled()

    /**
     * Restore the normal (enabled) visual state on this subclass's views.
     * Called when the item is a group, or an online device that is not updating.
     */
    abstract fun renderNormal(bean: HomeItemUIBean)

    /**
     * Apply dimming based on the item's online/updating state.
     * Called from [SimpleDeviceAdapter.SimpleDeviceViewHolder.bindDevice] and
     * [MultiDeviceAdapter.MultiDeviceViewHolder.bindDevice].
     */
    fun bindItem(bean: HomeItemUIBean) {
        val isOffline = !bean.isOnline && !bean.isGroup
        val isUpdating = bean.isUpdating && !bean.isGroup
        if (isOffline || isUpdating) {
            renderDisabled()
        } else {
            renderNormal(bean)
        }
    }
}
