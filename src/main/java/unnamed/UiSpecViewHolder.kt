package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A UI-spec list row's views; bind shows a bean in them.
 */
open class UiSpecViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Does nothing by default; subclasses override it to fill their own row's views.
     */
    open fun bind(dataBean: T) {
    }
}
