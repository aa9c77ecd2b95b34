// Stand-in for the maker's UI specs library (can't be had here): its animated check box, as a plain view that
// toggles when clicked and tells its listener.
package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CheckBoxWithAnim extends View {
    private boolean checked;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckBoxWithAnim checkBox, boolean isChecked);
    }

    public CheckBoxWithAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> setCheckedWithAnim(!checked, true));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheckedWithAnim(boolean checked, boolean anim) {
        this.checked = checked;
        setSelected(checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
