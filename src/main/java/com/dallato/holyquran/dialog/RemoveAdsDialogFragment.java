/*
 * Shows a dialog from a custom layout that holds two buttons. Each button reports its choice
 * through RemoveAdsCallback and then closes the dialog. They are plain views with click listeners,
 * not AlertDialog buttons, so each handler dismisses the dialog itself through getDialog().
 */
package com.dallato.holyquran.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.dallato.holyquran.R;
import com.dallato.holyquran.base.BaseDialogFragment;

public class RemoveAdsDialogFragment extends BaseDialogFragment {

    private final RemoveAdsCallback callback;

    public interface RemoveAdsCallback {
        void onShowAds();

        void onRemoveAds();
    }

    public RemoveAdsDialogFragment(RemoveAdsCallback callback) {
        this.callback = callback;
    }

    private void onRemoveAdsClicked(View clickedView) {
        callback.onRemoveAds();
        // getDialog() can return null when the fragment holds no dialog, so it is checked before
        // dismissing.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    private void onShowAdsClicked(View clickedView) {
        callback.onShowAds();
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity, R.style.AppCompatAlertDialogStyle);
        View dialogView = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_remove_ads, null);

        Button removeAdsButton = dialogView.findViewById(R.id.btnRemoveAds);
        Button showAdsButton = dialogView.findViewById(R.id.btnShowAds);

        builder.setView(dialogView);

        removeAdsButton.setOnClickListener(this::onRemoveAdsClicked);

        showAdsButton.setOnClickListener(this::onShowAdsClicked);

        // There is no title and there are no builder buttons; closing the dialog with back calls
        // neither callback.
        return builder.create();
    }
}
