/*
 * Serves as a template for fragments. onAttach records the host activity and whether the isTablet
 * resource is true. onCreateView inflates the layout, then calls readArguments, initViews,
 * setupViews and loadData in that order before returning the root view.
 */
package com.dallato.holyquran.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dallato.holyquran.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected androidx.fragment.app.FragmentActivity hostActivity;
    protected boolean isTablet;

    @Override
    public void onClick(View v) {
    }

    protected abstract void readArguments(Bundle bundle);

    protected abstract int getLayoutResId();

    protected abstract void initViews(View view);

    protected abstract void setupViews();

    protected abstract void loadData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            hostActivity = (androidx.fragment.app.FragmentActivity) context;
            // isTablet stays false when the attached context is not an Activity.
            isTablet = hostActivity.getResources().getBoolean(R.bool.isTablet);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResId(), container, false);

        // getArguments returns null when no arguments were set, so readArguments must accept null.
        readArguments(getArguments());

        initViews(rootView);

        setupViews();

        loadData();

        return rootView;
    }

}
