package com.dallato.holyquran.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.d;

public class BaseDialogFragment extends d {

    protected androidx.fragment.app.e hostActivity;

    @Override
    public void r0(Context context) {
        super.r0(context);
        // hostActivity is set only for an Activity context and stays null otherwise.
        if (context instanceof Activity) {
            hostActivity = (androidx.fragment.app.e) context;
        }
    }
}
