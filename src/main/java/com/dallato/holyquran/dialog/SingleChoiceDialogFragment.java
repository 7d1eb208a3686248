/*
 * Shows a radio list of items with one entry preselected. A tap reports the caller's key together
 * with the tapped index, then closes the dialog. The key passes through unchanged, so one callback
 * can tell apart several lists that share it.
 */
package com.dallato.holyquran.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dallato.holyquran.R;
import com.dallato.holyquran.base.BaseDialogFragment;

public class SingleChoiceDialogFragment extends BaseDialogFragment {

    private final String key;
    private final String title;
    private final String[] items;
    /**
     * The -1 initializer is always replaced by the constructor argument; when -1 is passed to
     * setSingleChoiceItems, no row is checked.
     */
    private int selectedIndex = -1;
    private final ChoiceCallback listener;

    public interface ChoiceCallback {
        void onChoiceSelected(String key, int index);
    }

    public SingleChoiceDialogFragment(String key, String title, int selectedIndex, String[] items, ChoiceCallback listener) {
        this.key = key;
        this.title = title;
        this.selectedIndex = selectedIndex;
        this.items = items;
        this.listener = listener;
    }

    /**
     * which is the tapped row's index in items, e.g. the third row gives 2. The choice is not
     * written back to selectedIndex.
     */
    private void onItemClicked(DialogInterface dialog, int which) {
        listener.onChoiceSelected(key, which);
        dialog.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, R.style.AppCompatAlertDialogStyle);

        builder.setTitle(title);

        builder.setSingleChoiceItems(items, selectedIndex, this::onItemClicked);

        return builder.create();
    }
}
