/*
 * Static helpers that build a platform AlertDialog and show it at once. One variant has a single
 * OK button and the other has confirm and cancel buttons. Any callback may be null. Each button
 * runs its callback, if one is given, and then dismisses the dialog.
 */
package com.dallato.holyquran.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class MessageDialogs {
    public interface OkCallback {
        void onOk();
    }

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    public static void showMessageDialog(
            Context context,
            String message,
            String title,
            String okButtonText,
            boolean cancelable,
            OkCallback callback) {
        // When cancelable is true and the user leaves with back or an outside touch, onOk is not
        // called.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(okButtonText, (dialog, which) -> {
                    if (callback != null) {
                        callback.onOk();
                    }
                    dialog.dismiss();
                }).show();
    }

    public static void showConfirmDialog(
            Context context,
            String message,
            String title,
            String okButtonText,
            String cancelButtonText,
            ConfirmCallback callback) {
        // This dialog is always cancelable, so leaving it with back or an outside touch calls
        // neither onConfirm nor onCancel.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(true)
                .setPositiveButton(okButtonText, (dialog, which) -> {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    dialog.dismiss();
                }).setNegativeButton(cancelButtonText, (dialog, which) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    dialog.dismiss();
                }).show();
    }
}
