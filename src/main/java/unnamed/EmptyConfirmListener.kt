package unnamed

import com.tuya.smart.uispecs.component.util.FamilyDialogUtils

/**
 * Empty confirm callback dialog listener.
 */
internal object EmptyConfirmListener : FamilyDialogUtils.ConfirmListener {
    override fun onConfirmClick() {
        // nothing to do.
    }
}
