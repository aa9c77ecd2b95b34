/*
 * Ties each toolbar image view id to one enum constant that reads and writes a boolean guide-shown
 * flag in preferences under a key the caller gives. Every constant stores the flag the same way,
 * so the key alone decides which flag is touched. Callers pick a constant by view id, then call
 * provide or save.
 */
package unnamed

import com.tuya.smart.android.base.utils.PreferencesUtil
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.homepage.mask.IGuideShownProvider
import com.tuya.smart.homepage.mask.IGuideShownSaver
import com.tuya.smart.uispecs.component.toolbar.R

enum class GuideShownProviderAndSaver(private val imageViewId: Int) : IGuideShownProvider, IGuideShownSaver {
    IPCGuideShownProviderAndSaverCompat(R.id.iv_menu_ipc), SceneGuideShownProviderAndSaverCompat(R.id.iv_menu_second), SecurityGuideShownProviderAndSaver(R.id.iv_menu_security);

    override fun provide(key: String): Boolean {
        // 调用基础组件能力，从本地取出数据即可。
        val hasShown = PreferencesUtil.getBoolean(key)
        L.d(TAG, "provider with key:" + key + ", hasShown -> " + hasShown)
        return hasShown
    }

    override fun save(key: String, hasShown: Boolean) {
        // 调用基础组件能力，保存数据即可。
        L.d(name, "save with key:" + key + ", hasShown: " + hasShown)
        PreferencesUtil.set(key, hasShown)
    }

    companion object {
        private val TAG = GuideShownProviderAndSaver::class.java.simpleName
        /**
         * Scans the constants in declaration order and returns the first whose id matches, or null
         * when none does.
         */
        fun fromViewId(imageViewId: Int): GuideShownProviderAndSaver? {
            for (provider in values()) {
                if (provider.imageViewId == imageViewId) {
                    return provider
                }
            }
            return null
        }
    }
}
