/*
 * Extends the manual card with a Switch added after the edit label. A user click on the switch
 * writes its checked state into the bean's enabled flag and then calls onCardAction.
 * setOnSmartClickListener registers the same object for the inherited taps too.
 */
package com.tuya.smart.scene.widget;

import android.content.Context;
import android.widget.Switch;

import com.tuya.smart.scene.base.bean.SmartSceneBeanWrapper;
import com.tuya.smart.scene.widget.interfaces.OnSmartClickListener;

/**
 * An automation's card: like a manual scene's, with a switch that enables or disables it.
 */
public class SmartSceneCardView extends ManualSceneCardView {
    private final Switch enableSwitch;
    private OnSmartClickListener smartListener;

    public SmartSceneCardView(Context context) {
        super(context);
        enableSwitch = new Switch(context);
        addView(enableSwitch);
        enableSwitch.setOnClickListener(v -> {
            // The bean changes in place before the listener runs, so the listener sees the new
            // state; setData must come first, since bean is null until then.
            bean.setEnabled(enableSwitch.isChecked());
            if (smartListener != null) {
                smartListener.onCardAction(bean, itemType);
            }
        });
    }

    @Override
    public void setData(SmartSceneBeanWrapper wrapper) {
        super.setData(wrapper);
        // setChecked during binding does not fire the OnClickListener, so binding never reports an
        // action.
        enableSwitch.setChecked(bean.isEnabled());
    }

    public void setOnSmartClickListener(OnSmartClickListener listener) {
        this.smartListener = listener;
        // OnSmartClickListener extends OnManualClickListener, so one object serves both sets of
        // callbacks.
        setOnManualClickListener(listener);
    }
}
