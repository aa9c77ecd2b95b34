// Stand-in for the maker's UI-spec list library (can't be had here): shows one kind of row of a UIListAdapter.
package com.tuya.smart.uispec.list.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.uispec.list.bean.IUIItemBean
import com.tuya.smart.uispec.list.operate.IOperator

abstract class BaseUIDelegate<VH : RecyclerView.ViewHolder, T : IUIItemBean>(protected val context: Context) {
    abstract val itemViewLayoutId: Int

    protected abstract fun bindItem(viewHolder: VH, dataBean: T)

    protected abstract fun createHolder(view: View): VH

    abstract fun providerOperator(): IOperator<*>?

    abstract fun isForViewType(bean: IUIItemBean): Boolean

    fun onCreateViewHolder(parent: ViewGroup): VH =
        createHolder(LayoutInflater.from(context).inflate(itemViewLayoutId, parent, false))

    @Suppress("UNCHECKED_CAST")
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, bean: IUIItemBean) {
        bindItem(holder as VH, bean as T)
        (providerOperator() as IOperator<IUIItemBean>?)?.operate(holder.itemView, bean)
    }
}
