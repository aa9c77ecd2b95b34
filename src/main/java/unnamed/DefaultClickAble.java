/*
 * Lets a list row report clicks by binding a click handler that passes the row's bean to the
 * current listener. The listener field is read only when a click happens, so
 * setOnTextItemClickListener may run before or after generateOperator.
 */
package unnamed;

import com.tuya.smart.uispec.list.bean.IUIItemBean;
import com.tuya.smart.uispec.list.operate.IOperator;
import com.tuya.smart.uispec.list.plug.text.OnTextItemClickListener;
import com.tuya.smart.uispec.list.plug.text.clickable.IClickAble;

/**
 * A row that tells its listener when it is clicked.
 */
public class DefaultClickAble implements IClickAble {
    private OnTextItemClickListener listener;

    @Override
    public IOperator<?> generateOperator() {
        return (IOperator<IUIItemBean>) (itemView, bean) -> itemView.setOnClickListener(v -> {
            // If no listener is set, the click is ignored.
            if (listener != null) {
                listener.onItemClick(bean);
            }
        });
    }

    @Override
    public void setOnTextItemClickListener(OnTextItemClickListener listener) {
        this.listener = listener;
    }
}
