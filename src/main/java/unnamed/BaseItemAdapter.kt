/*
 * Backs a RecyclerView adapter with an optional list, counting zero items when it is null, and
 * reorders that list in place when an item is dragged before telling the view.
 */
package unnamed

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.homepage.device.management.widget.OnItemChangeListener
import java.util.Collections

abstract class BaseItemAdapter<T : RecyclerView.ViewHolder, V>(private val context: Context, private var items: List<V>?) : RecyclerView.Adapter<T>(), OnItemChangeListener {
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: T, position: Int) {}

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Moving down walks the item one slot at a time so the others keep their order: from 1 to
        // 3 swaps (1,2) then (2,3), leaving old items 2 and 3 at 1 and 2.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else if (fromPosition >= toPosition + 1) {
            // Moving up mirrors this; equal positions swap nothing but still notify, and any swap
            // needs a non-null list that supports set.
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun isItemMovable(position: Int): Boolean {
        return true
    }

    protected fun getContext(): Context {
        return context
    }

    protected fun getItems(): List<V>? {
        return items
    }

}
