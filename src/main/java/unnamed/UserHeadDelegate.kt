/*
 * Shows UserHeadBean items in a BaseUIDelegate-based list. isForViewType claims the bean,
 * createHolder wraps the personal_item_head view in a UserHeadViewHolder, and bindItem passes the
 * bean to it. Clicks go through one DefaultClickAble owned by the delegate: providerOperator
 * returns its generated operator, and setOnTextItemClickListener forwards the listener.
 */
package unnamed

import android.content.Context
import android.view.View
import com.tuya.smart.personal.R
import com.tuya.smart.uispec.list.bean.IUIItemBean
import com.tuya.smart.uispec.list.delegate.BaseUIDelegate
import com.tuya.smart.uispec.list.operate.IOperator
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener
import com.tuya.smart.uispec.list.plug.text.clickable.IClickAble

class UserHeadDelegate(mContext: Context) :
    BaseUIDelegate<UserHeadViewHolder, UserHeadBean>(mContext) {
    private val clickAble: IClickAble = DefaultClickAble()

    public override val itemViewLayoutId: Int
        get() = R.layout.personal_item_head

    protected override fun bindItem(viewHolder: UserHeadViewHolder, dataBean: UserHeadBean) {
        viewHolder.bind(dataBean)
    }

    /**
     * Declared nullable here, unlike in InfoHeadDelegate, yet it returns the clickAble operator
     * directly.
     */
    public override fun providerOperator(): IOperator<*>? {
        return clickAble.generateOperator()
    }

    protected override fun createHolder(view: View): UserHeadViewHolder {
        return UserHeadViewHolder(view)
    }


    /**
     * Subclasses of UserHeadBean also match this is check.
     */
    override fun isForViewType(bean: IUIItemBean): Boolean {
        return bean is UserHeadBean
    }

    fun setOnTextItemClickListener(listener: OnTextItemClickListener) {
        clickAble.setOnTextItemClickListener(listener)
    }

}
