package unnamed

import android.content.Context
import android.view.View
import com.tuya.smart.android.common.utils.L

/**
 * GuideMask Helper Class.
 */
object GuideMaskHelper {
    private val TAG = GuideMaskHelper::class.java.simpleName

    /**
     * Check target view has been shown.
     *
     * @param ctx        The context.
     * @param targetView The target view.
     * @return Return true if has shown.
     */
    fun isShown(ctx: Context, targetView: View): Boolean {
        // A view id with no provider always counts as not shown, and markShown stores nothing for
        // it.
        val provider = GuideShownProviderAndSaver.fromViewId(
            targetView.id
        )
        val shown: Boolean = if (provider != null) {
            provider.provide(buildKey(targetView))
        } else {
            L.d(TAG, targetView.tag.toString() + "'s guideView hasShown -> " + false)
            return false
        }
        return shown
    }

    /**
     * Mark target view already shown.
     *
     * @param ctx        The context.
     * @param targetView The target view.
     */
    fun markShown(ctx: Context, targetView: View) {
        saveShown(ctx, targetView, true)
    }

    private fun saveShown(ctx: Context, targetView: View, hasShown: Boolean) {
        val saver = GuideShownProviderAndSaver.fromViewId(targetView.id)
        saver?.save(buildKey(targetView), hasShown)
    }

    /**
     * The key combines tag and id, e.g. tag "home" and id 42 give
     * "GuideMaskHelper_show_guide_mask_on_view_home_42".
     */
    private fun buildKey(targetView: View): String {
        return TAG + "_show_guide_mask_on_view_" + targetView.tag.toString() + "_" + targetView.id
    }
}
