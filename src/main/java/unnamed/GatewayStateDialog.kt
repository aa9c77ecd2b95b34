/*
 * Shows a dialog that lists HomeStateBean items in a vertical RecyclerView and closes from its OK
 * text, while taps outside it do not dismiss it. Construction inflates the layout and attaches the
 * lazily built adapter, so setGateways and setGatewayTitle can be called any time afterwards.
 * setGateways sorts the caller's list in place, hands that same list to the adapter and redraws
 * every row.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tuya.android.tracker.core.ViewTrackerAgent
import com.tuya.smart.homearmed.protection.R
import com.tuya.smart.optimus.security.base.api.bean.armed.HomeStateBean

class GatewayStateDialog(context: Context, style: Int) : Dialog(context, style) {

    /**
     * Built on first access, which is initView during construction, and holds an empty list until
     * setGateways swaps in data.
     */
    private val mGatewayStateAdapter by lazy {
        createGatewayAdapter(context, arrayListOf())
    }

    /**
     * Falls back to the module's alert dialog style when no style is given.
     */
    constructor(context: Context) : this(context, R.style.protection_alert_dialog_style)

    init {
        initView()
    }

    private fun initView() {
        setContentView(R.layout.protection_dialog_gataway_content)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.armed_gateway_ok_tv).setOnClickListener { view ->
            ViewTrackerAgent.onClick(view)
            this.dismiss()
        }
        findViewById<RecyclerView>(R.id.armed_gateway_rv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.armed_gateway_rv).adapter = mGatewayStateAdapter
    }

    /**
     * 控制设备状态的数据列表
     */
    fun setGateways(devices: ArrayList<HomeStateBean>, isWifi: Boolean) {
        // Higher numeric state first
        devices.sortWith(Comparator { o1, o2 ->
            when {
                // Example: states "3" and "1" compare to -1, so the "3" device sorts before the
                // "1" device.
                o1.state.toInt() > o2.state.toInt() -> {
                    -1
                }
                o1.state == o2.state -> {
                    0
                }
                else -> {
                    1
                }
            }
        })
        mGatewayStateAdapter.data = devices
        mGatewayStateAdapter.notifyDataSetChanged()
    }

    fun setGatewayTitle(title: String) {
        findViewById<TextView>(R.id.armed_gateway_title_tv).text = title
    }
}
