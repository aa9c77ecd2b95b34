/*
 * Shows InfoHeadBean items in a BaseUIDelegate-based list. isForViewType claims the bean,
 * createHolder wraps the personal_item_info_head view in an InfoHeadViewHolder, and bindItem hands
 * the bean to that holder to draw. Click handling goes through one DefaultClickAble per delegate:
 * providerOperator returns the operator it generates, and setOnTextItemClickListener passes
 * listeners to it.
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

class InfoHeadDelegate(mContext: Context) :
    BaseUIDelegate<InfoHeadViewHolder, InfoHeadBean>(mContext) {
    /**
     * One instance per delegate, so the operator and the listener both go through the same object.
     */
    private val clickAble: IClickAble = DefaultClickAble()

    public override val itemViewLayoutId: Int
        get() = R.layout.personal_item_info_head

    protected override fun bindItem(viewHolder: InfoHeadViewHolder, dataBean: InfoHeadBean) {
        viewHolder.bind(dataBean)
    }

    public override fun providerOperator(): IOperator<*> {
        return clickAble.generateOperator()
    }

    protected override fun createHolder(view: View): InfoHeadViewHolder {
        return InfoHeadViewHolder(view)
    }


    /**
     * The is check also accepts subclasses of InfoHeadBean.
     */
    override fun isForViewType(bean: IUIItemBean): Boolean {
        return bean is InfoHeadBean
    }

    fun setOnTextItemClickListener(listener: OnTextItemClickListener) {
        clickAble.setOnTextItemClickListener(listener)
    }

}
