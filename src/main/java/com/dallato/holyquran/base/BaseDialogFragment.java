/*
 * Gives dialog subclasses a hostActivity reference, set in onAttach when the context is an
 * Activity; the cast assumes that Activity is a FragmentActivity.
 */
package com.dallato.holyquran.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    protected androidx.fragment.app.FragmentActivity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            hostActivity = (androidx.fragment.app.FragmentActivity) context;
        }
    }
}
