// Stand-in for the maker's UI-spec library (can't be had here): a dialog's buttons; true closes the dialog.
package com.tuya.smart.uispecs.component.dialog;

public interface BooleanConfirmAndCancelListener {
    boolean onConfirm(Object data);

    boolean onCancel(Object data);
}
