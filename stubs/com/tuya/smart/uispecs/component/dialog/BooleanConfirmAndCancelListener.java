// Stand-in for the maker's UI specs library (can't be had here): a dialog's confirm and cancel buttons.
package com.tuya.smart.uispecs.component.dialog;

public interface BooleanConfirmAndCancelListener {
    boolean onConfirm(Object o);

    boolean onCancel(Object o);
}
