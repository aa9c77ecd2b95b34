/*
 * Binds one message row to its MessageStatusBean, which holds the edit and checked state. The
 * check box is shown only in edit mode and mirrors the bean, a top margin of dp_8 is set when
 * needMargin is true (0 otherwise), and a click either flips the bean's checked flag or reaches
 * the adapter's listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.message.R;
import com.tuya.smart.message.base.adapter.message.MessageListAdapter;
import com.tuya.smart.message.base.bean.MessageStatusBean;

/**
 * A message row: in select mode a tap checks it, else the tap goes to the list's listener.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final CheckBox check;

    public BaseViewHolder(View itemView) {
        super(itemView);
        check = itemView.findViewById(R.id.cb_check);
    }

    public void bind(final MessageStatusBean messageStatus, final int position, boolean needMargin, final MessageListAdapter.OnItemClickListener listener) {
        check.setVisibility(messageStatus.isEdit() ? View.VISIBLE : View.GONE);
        check.setChecked(messageStatus.isChecked());
        ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).topMargin =
                needMargin ? itemView.getResources().getDimensionPixelOffset(R.dimen.dp_8) : 0;
        itemView.setOnClickListener(v -> {
            // Edit mode is read when the click happens, not when the row is bound. The bean is
            // changed first and the box is redrawn from it, so the two stay in step.
            if (messageStatus.isEdit()) {
                messageStatus.setChecked(!messageStatus.isChecked());
                check.setChecked(messageStatus.isChecked());
            } else if (listener != null) {
                listener.onItemClick(v, position, messageStatus);
            }
        });
    }
}
