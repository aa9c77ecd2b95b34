// Stand-in for the maker's UI specs library (can't be had here): its confirm dialogs, as plain AlertDialogs.
package com.tuya.smart.uispecs.component.util;

import android.app.AlertDialog;
import android.content.Context;

import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

public class FamilyDialogUtils {

    public interface ConfirmListener {
        void onConfirmClick();
    }

    /** A message with one button. */
    public static void a(Context context, String title, String message, final ConfirmListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onConfirmClick())
                .show();
    }

    public static void showConfirmDialog(Context context, String title, String message, ConfirmListener listener) {
        a(context, title, message, listener);
    }

    /** A question with confirm and cancel buttons. */
    public static void a(Context context, String title, String message, String confirm, String cancel,
                         boolean cancelable, final BooleanConfirmAndCancelListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(confirm, (dialog, which) -> listener.onConfirm(null))
                .setNegativeButton(cancel, (dialog, which) -> listener.onCancel(null))
                .show();
    }

    public static void showConfirmCancelDialog(Context context, String title, String message, String confirm,
                                               String cancel, BooleanConfirmAndCancelListener listener) {
        a(context, title, message, confirm, cancel, true, listener);
    }
}
