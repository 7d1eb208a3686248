/*
 * Adds a custom toolbar on top of the ad and billing base. findViews looks up the toolbar and its
 * optional title and icon views, and setupContent installs the toolbar as the support action bar
 * and shows the subclass title. setupListeners, which the base onCreate runs after both, wires
 * each icon that is present to a protected hook. Subclasses override only the hooks they need; the
 * back icon calls onBackPressed and the settings icon opens SettingActivity.
 */
package com.dallato.holyquran.base;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.dallato.holyquran.R;
import com.dallato.holyquran.SettingActivity;

public abstract class BaseToolbarActivity extends BaseAdActivity {
    protected Toolbar toolbar;
    protected ActionBar actionBar;
    protected AppCompatTextView titleView;
    protected AppCompatImageView menuIcon;
    protected AppCompatImageView backIcon;
    protected AppCompatImageView readModeIcon;
    protected AppCompatImageView settingsIcon;
    protected AppCompatImageView searchSurahIcon;
    protected AppCompatImageView surahIndexIcon;
    protected AppCompatImageView bookmarksIcon;

    /**
     * String resource shown in titleView once the toolbar is set up.
     */
    protected abstract int getTitleResId();

    /**
     * Empty by default, like the read-mode, search, surah index and bookmarks hooks; override it
     * to react to that icon.
     */
    protected void onMenuClicked() {
    }

    private void onMenuIconClick(View v) {
        onMenuClicked();
    }

    private void onBackIconClick(View v) {
        onBackPressed();
    }

    protected void onReadModeClicked() {
    }

    private void onReadModeIconClick(View v) {
        onReadModeClicked();
    }

    protected void openSettings() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    private void onSettingsIconClick(View v) {
        openSettings();
    }

    protected void onSearchClicked() {
    }

    private void onSearchIconClick(View v) {
        onSearchClicked();
    }

    protected void onSurahIndexClicked() {
    }

    private void onSurahIndexIconClick(View v) {
        onSurahIndexClicked();
    }

    protected void onBookmarksClicked() {
    }

    private void onBookmarksIconClick(View v) {
        onBookmarksClicked();
    }

    /**
     * Does nothing when the layout has no title view.
     */
    public void setToolbarTitle(String titleText) {
        if (titleView != null) titleView.setText(titleText);
    }

    @Override
    protected void setupListeners() {
        // Icons missing from a layout stay null and are skipped, so the same listener setup serves
        // toolbars with any subset of icons.
        if (menuIcon != null) menuIcon.setOnClickListener(this::onMenuIconClick);
        if (backIcon != null) backIcon.setOnClickListener(this::onBackIconClick);
        if (readModeIcon != null) readModeIcon.setOnClickListener(this::onReadModeIconClick);
        if (settingsIcon != null) settingsIcon.setOnClickListener(this::onSettingsIconClick);
        if (searchSurahIcon != null) searchSurahIcon.setOnClickListener(this::onSearchIconClick);
        if (surahIndexIcon != null) surahIndexIcon.setOnClickListener(this::onSurahIndexIconClick);
        if (bookmarksIcon != null) bookmarksIcon.setOnClickListener(this::onBookmarksIconClick);
    }

    @Override
    protected void findViews() {
        // The super call must come first so BaseAdActivity finds its ad container.
        super.findViews();

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            titleView = toolbar.findViewById(R.id.tvToolbarTitle);
            menuIcon = toolbar.findViewById(R.id.ivMenu);
            backIcon = toolbar.findViewById(R.id.ivBack);
            readModeIcon = toolbar.findViewById(R.id.ivReadMode);
            settingsIcon = toolbar.findViewById(R.id.ivSettings);
            searchSurahIcon = toolbar.findViewById(R.id.ivSearchSurah);
            surahIndexIcon = toolbar.findViewById(R.id.ivMenuSurahIndex);
            bookmarksIcon = toolbar.findViewById(R.id.ivBookmarks);
        }
    }

    @Override
    protected void setupContent() {
        // Calling super first loads or hides the banner before the toolbar is configured.
        super.setupContent();

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            // Hiding the built-in title leaves the custom titleView as the only visible title.
            if (actionBar != null) actionBar.setDisplayShowTitleEnabled(false);

            titleView.setText(getTitleResId());
        }
    }
}
