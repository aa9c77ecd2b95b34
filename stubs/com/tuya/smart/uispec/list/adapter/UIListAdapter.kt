// Stand-in for the maker's UI-spec list library (can't be had here): a list whose rows are shown by the first
// delegate that takes them.
package com.tuya.smart.uispec.list.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.uispec.list.bean.IUIItemBean
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate

class UIListAdapter(private val delegates: List<BaseUIDelegate<*, *>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<IUIItemBean>()

    fun setData(data: List<IUIItemBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = delegates.indexOfFirst { it.isForViewType(items[position]) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegates[viewType].onCreateViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        delegates[holder.itemViewType].onBindViewHolder(holder, items[position])

    override fun getItemCount(): Int = items.size
}
