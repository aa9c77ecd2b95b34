// Stand-in for the maker's UI-spec dialogs (can't be had here): plain AlertDialogs with the same texts and buttons.
package com.tuya.smart.uispecs.component.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

public class FamilyDialogUtils {

    public interface ConfirmListener {
        void onConfirmClick();
    }

    public interface SingleChooseListener {
        void onChoose(int index);

        void onCancelClick();
    }

    /** A message with one button. */
    public static void a(Context context, String title, String message, String button, final ConfirmListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirmClick();
                    }
                }).show();
    }

    public static void a(Context context, String title, String message, ConfirmListener listener) {
        a(context, title, message, context.getString(android.R.string.ok), listener);
    }

    /** A message with a confirm and (if its text is not empty) a cancel button. */
    public static void a(Context context, String title, String message, String confirm, String cancel, boolean cancelable,
                         final BooleanConfirmAndCancelListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(confirm, (dialog, which) -> listener.onConfirm(null));
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, (dialog, which) -> listener.onCancel(null));
        }
        builder.show();
    }

    /** A list of choices. */
    public static void a(Context context, String[] items, final SingleChooseListener listener) {
        new AlertDialog.Builder(context).setItems(items, (dialog, which) -> listener.onChoose(which))
                .setOnCancelListener(dialog -> listener.onCancelClick()).show();
    }
}
