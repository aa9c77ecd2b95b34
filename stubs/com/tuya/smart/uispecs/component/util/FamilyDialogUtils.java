// Stand-in for the maker's UI specs library (can't be had here): its confirm dialogs, as plain AlertDialogs with
// the same texts and buttons.
package com.tuya.smart.uispecs.component.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

public class FamilyDialogUtils {

    public interface ConfirmAndCancelListener {
        void onConfirmClick();

        void onCancelClick();
    }

    /** A question with confirm and cancel buttons. */
    public static void a(Context context, String title, String message, String confirm, String cancel,
                         final ConfirmAndCancelListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(confirm, (dialog, which) -> listener.onConfirmClick())
                .setNegativeButton(cancel, (dialog, which) -> listener.onCancelClick())
                .show();
    }

    public static void b(Context context, String title, String message, ConfirmAndCancelListener listener) {
        a(context, title, message, context.getString(android.R.string.ok), context.getString(android.R.string.cancel), listener);
    }

    public static void showConfirmAndCancelDialog(Context context, String title, String message, ConfirmAndCancelListener listener) {
        b(context, title, message, listener);
    }

    /** A question whose listener decides (by returning true) whether a button closes the dialog. */
    public static Dialog a(Context context, String title, String message, String confirm, String cancel,
                           boolean cancelable, final BooleanConfirmAndCancelListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(confirm, null).setNegativeButton(cancel, null).show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (listener.onConfirm(null)) {
                dialog.dismiss();
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
            if (listener.onCancel(null)) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
