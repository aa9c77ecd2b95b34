/*
 * A card built entirely in code: the scene name fills the row and an edit label sits on the right.
 * A tap, a long tap and a tap on the label each pass the current bean and itemType to the
 * OnManualClickListener. With no listener set, taps do nothing. setData supplies the bean, and
 * until it is called the listener receives null.
 */
package com.tuya.smart.scene.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuya.smart.scene.R;
import com.tuya.smart.scene.base.bean.SmartSceneBean;
import com.tuya.smart.scene.base.bean.SmartSceneBeanWrapper;
import com.tuya.smart.scene.widget.interfaces.OnManualClickListener;

/**
 * A manual scene's card: tap runs it, a long tap or its edit button edits it.
 */
public class ManualSceneCardView extends LinearLayout {
    protected final TextView nameView;
    protected final TextView editView;
    /**
     * bean and itemType are protected so SmartSceneCardView can read them in its switch handler.
     */
    protected SmartSceneBean bean;
    protected int itemType;
    private OnManualClickListener listener;

    public ManualSceneCardView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = getResources().getDimensionPixelSize(R.dimen.dp_8);
        setPadding(pad, pad, pad, pad);
        nameView = new TextView(context);
        // Width 0 with weight 1 lets the name take all the space the edit label leaves.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        editView = new TextView(context);
        editView.setText(R.string.scene_card_edit);
        editView.setPadding(pad, 0, pad, 0);
        addView(editView);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onCardClick(bean, itemType);
            }
        });
        setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onCardLongClick(bean, itemType);
            }
            // Returning true consumes the long press, so the ordinary click is not fired after it.
            return true;
        });
        editView.setOnClickListener(v -> {
            if (listener != null) {
                // The edit label reports through onCardSwitch; the listener has no separate edit
                // callback.
                listener.onCardSwitch(bean, itemType);
            }
        });
    }

    /**
     * Must run before taps carry a scene; the bean and item type are replaced on each bind.
     */
    public void setData(SmartSceneBeanWrapper wrapper) {
        bean = wrapper.getSceneBean();
        itemType = wrapper.getItemType();
        nameView.setText(bean.getName());
    }

    public void setOnManualClickListener(OnManualClickListener listener) {
        this.listener = listener;
    }
}
