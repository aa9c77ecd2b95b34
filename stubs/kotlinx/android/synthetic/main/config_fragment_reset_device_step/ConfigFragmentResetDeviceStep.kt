// Stand-in for Kotlin Android Extensions' synthetic views (gone from Kotlin 2): the views of the layout
// config_fragment_reset_device_step, looked up by id in the fragment's view.
package kotlinx.android.synthetic.main.config_fragment_reset_device_step

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tuya.smart.deviceconfig.R
import com.tuya.smart.deviceconfig.viewutil.GifPlayView
import com.tuya.smart.uispecs.component.CheckBoxWithAnim

val Fragment.tvDesc: TextView get() = requireView().findViewById(R.id.tvDesc)
val Fragment.tvBack: TextView get() = requireView().findViewById(R.id.tvBack)
val Fragment.tvNext: TextView get() = requireView().findViewById(R.id.tvNext)
val Fragment.tvConfirmDesc: TextView get() = requireView().findViewById(R.id.tvConfirmDesc)
val Fragment.gifOrVideoPlayView: GifPlayView get() = requireView().findViewById(R.id.gifOrVideoPlayView)
val Fragment.llConfirm: View get() = requireView().findViewById(R.id.llConfirm)
val Fragment.llCheckBox: View get() = requireView().findViewById(R.id.llCheckBox)
val Fragment.mCheckBox: CheckBoxWithAnim get() = requireView().findViewById(R.id.mCheckBox)
val Fragment.ivVideo: ImageView get() = requireView().findViewById(R.id.ivVideo)
