/*
 * Asks the user for one text value in a dialog whose edit field shows a hint supplied by the
 * caller. The positive button hands the raw text to GoToCallback.onGoTo, and the negative button
 * calls onCancel. No parsing or checking happens here: an empty field, or one whose text is null,
 * arrives as "".
 */
package com.dallato.holyquran.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.dallato.holyquran.R;
import com.dallato.holyquran.base.BaseDialogFragment;

public class GoToDialogFragment extends BaseDialogFragment {

    private final Context context;
    private final String hint;
    private final GoToCallback callback;

    public interface GoToCallback {
        void onGoTo(String value);

        void onCancel();
    }

    public GoToDialogFragment(Context context, String hint, GoToCallback callback) {
        this.context = context;
        this.hint = hint;
        this.callback = callback;
    }

    /**
     * Only this button calls onCancel; closing the dialog with back or an outside touch reports
     * nothing.
     */
    private void onCancelClicked(DialogInterface dialog, int which) {
        callback.onCancel();
    }

    private void onGoToClicked(AppCompatEditText editText, DialogInterface dialog, int which) {
        Editable editable = editText.getText();
        String value = editable != null ? editable.toString() : "";
        callback.onGoTo(value);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, R.style.AppCompatAlertDialogStyle);
        // The view is inflated with the constructor's context, while the builder uses
        // hostActivity.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_goto_detail, null);

        AppCompatEditText editText = dialogView.findViewById(R.id.etGotoText);
        editText.setHint(hint);

        builder.setView(dialogView)
                .setNegativeButton("Cancel", this::onCancelClicked)
                .setPositiveButton("Go To", (dialog, which) -> onGoToClicked(editText, dialog, which));

        AlertDialog dialog = builder.create();
        // The title is set on the created dialog from a string resource, not through the builder.
        dialog.setTitle(R.string.go_to);

        return dialog;
    }
}
