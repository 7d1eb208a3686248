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
    protected androidx.fragment.app.e hostActivity;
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
    public void r0(Context context) {
        super.r0(context);
        // For a non-Activity context, hostActivity stays null and isTablet stays false.
        if (context instanceof Activity) {
            hostActivity = (androidx.fragment.app.e) context;
            isTablet = hostActivity.getResources().getBoolean(R.bool.isTablet);
        }
    }

    @Override
    public View y0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the returned view is added to the container by the caller.
        View rootView = inflater.inflate(getLayoutResId(), container, false);

        // Arguments are read first because initViews, setupViews and loadData run after it and may
        // rely on them.
        readArguments(u());

        initViews(rootView);

        setupViews();

        loadData();

        return rootView;
    }

}
