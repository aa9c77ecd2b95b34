/*
 * RecyclerView adapter over the list it is given. Each row is inflated from
 * protection_item_abnormal_device and filled with the entry's icon URL, device name and state
 * text.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.homearmed.protection.R
import com.tuya.smart.homearmed.protection.bean.AbnormalDeviceBean

/** The home's abnormal (offline) devices, with their state. */
class AbnormalDeviceAdapter(private val data: ArrayList<AbnormalDeviceBean>) : RecyclerView.Adapter<AbnormalDeviceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbnormalDeviceViewHolder {
        return AbnormalDeviceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.protection_item_abnormal_device, parent, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: AbnormalDeviceViewHolder, position: Int) {
        // All three fields are read from the entry at this position.
        holder.iconView.setImageURI(data[position].iconUrl)
        holder.nameView.text = data[position].deviceName
        holder.stateView.text = data[position].state
    }
}
