// Stand-in for the maker's UI-spec library (can't be had here): its dialogs, as plain AlertDialogs.
package com.tuya.smart.uispecs.component.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

public class FamilyDialogUtils {

    public interface ConfirmListener {
        void onConfirmClick();
    }

    /** A confirm / cancel dialog, not shown yet; a button closes it when its listener answers true. */
    public static Dialog a(Context context, String title, String message, String confirm, String cancel,
                           final BooleanConfirmAndCancelListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(confirm, null).setNegativeButton(cancel, null).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                    if (listener == null || listener.onConfirm(null)) {
                        dialog.dismiss();
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
                    if (listener == null || listener.onCancel(null)) {
                        dialog.dismiss();
                    }
                });
            }
        });
        return dialog;
    }

    /** A message with one button, shown at once. */
    public static void a(Context context, String title, String message, String confirm, final ConfirmListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(confirm, (d, which) -> {
                    if (listener != null) {
                        listener.onConfirmClick();
                    }
                }).show();
    }
}
