// Stand-in for the maker's UI-spec dialogs (can't be had here): plain AlertDialogs with the same texts and buttons.
package com.tuya.smart.uispecs.component.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

public class FamilyDialogUtils {

    public interface ConfirmListener {
        void onConfirmClick();
    }

    public interface ConfirmAndCancelListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public interface SingleChooseListener {
        void onChoose(int index);

        void onCancelClick();
    }

    /** A message with one button. */
    public static void showConfirmDialog(Context context, String title, String message, String button, final ConfirmListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(button, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirmClick();
                    }
                }).show();
    }

    public static void showConfirmDialog(Context context, String title, String message, ConfirmListener listener) {
        showConfirmDialog(context, title, message, context.getString(android.R.string.ok), listener);
    }

    public static void showConfirmCancelDialog(Context context, String title, String message, String confirm,
                                               String cancel, BooleanConfirmAndCancelListener listener) {
        showConfirmCancelDialog(context, title, message, confirm, cancel, true, listener);
    }

    /** A question with confirm and cancel buttons. */
    public static void showConfirmAndCancelDialog(Context context, String title, String message, String confirm, String cancel,
                                                  final ConfirmAndCancelListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(confirm, (dialog, which) -> listener.onConfirmClick())
                .setNegativeButton(cancel, (dialog, which) -> listener.onCancelClick())
                .show();
    }

    public static void showConfirmAndCancelDialog(Context context, String title, String message, ConfirmAndCancelListener listener) {
        showConfirmAndCancelDialog(context, title, message, context.getString(android.R.string.ok), context.getString(android.R.string.cancel), listener);
    }

    /** A question with a confirm and (if its text is not empty) a cancel button; the listener decides, by
     *  returning true, whether a button closes the dialog. */
    public static Dialog showConfirmCancelDialog(Context context, String title, String message, String confirm, String cancel,
                                                 boolean cancelable, final BooleanConfirmAndCancelListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(confirm, null);
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, null);
        }
        final AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (listener.onConfirm(null)) {
                dialog.dismiss();
            }
        });
        if (!TextUtils.isEmpty(cancel)) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (listener.onCancel(null)) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /** A confirm / cancel dialog, not shown yet; a button closes it when its listener answers true. */
    public static Dialog createConfirmCancelDialog(Context context, String title, String message, String confirm, String cancel,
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

    /** A list of choices. */
    public static void showSingleChooseDialog(Context context, String[] items, final SingleChooseListener listener) {
        new AlertDialog.Builder(context).setItems(items, (dialog, which) -> listener.onChoose(which))
                .setOnCancelListener(dialog -> listener.onCancelClick()).show();
    }
}
