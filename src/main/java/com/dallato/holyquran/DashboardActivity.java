/*
 * Builds the home screen: a navigation drawer whose option list is a RecyclerView fed by two
 * lists, and four icons that each start one of the index activities. The base toolbar activity
 * drives setup through findViews, setupListeners and setupContent; setupContent builds the menu,
 * attaches the adapter, then may show the remove-ads dialog and the rating prompt. Drawer row taps
 * arrive in onItemClick and are routed by the row's tag. The remove-ads dialog calls back into
 * onRemoveAds, which starts the purchase flow unless the stored purchase flag is already set.
 */
package com.dallato.holyquran;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.dallato.holyquran.activities.AudioIndexActivity;
import com.dallato.holyquran.activities.SearchIndexActivity;
import com.dallato.holyquran.activities.SurahIndexActivity;
import com.dallato.holyquran.activities.TafsirIndexActivity;
import com.dallato.holyquran.adapter.OptionMenuAdapter;
import com.dallato.holyquran.base.BaseToolbarActivity;
import com.dallato.holyquran.constants.PreferenceKeys;
import com.dallato.holyquran.dialog.MessageDialogs;
import com.dallato.holyquran.dialog.RemoveAdsDialogFragment;
import com.dallato.holyquran.entity.OptionMenuObject;
import com.dallato.holyquran.utils.AppUtils;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.ArrayList;
import java.util.List;

public class DashboardActivity extends BaseToolbarActivity implements
        OptionMenuAdapter.OptionMenuClickListener,
        RemoveAdsDialogFragment.RemoveAdsCallback {

    private DrawerLayout drawerLayout;
    private AppCompatImageView closeButton, quranIcon, tafsirIcon, audioIcon, searchIcon;

    private RecyclerView menuRecycler;

    /**
     * Positions within menuItems that hold a section header, recorded by buildMenuItems and handed
     * to the adapter together with menuItems.
     */
    private final List<Integer> sectionIndexes = new ArrayList<>();
    private final List<OptionMenuObject> menuItems = new ArrayList<>();

    /**
     * Header rows are plain OptionMenuObjects with only a title set, and no icon or tag.
     */
    private void addSectionTitle(String header, List<OptionMenuObject> list) {
        OptionMenuObject item = new OptionMenuObject();
        item.setTitle(header);

        list.add(item);
    }

    private void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Appends to the field lists without clearing them, so a second call would duplicate every row
     * and header index; setupContent calls it once.
     */
    private void buildMenuItems() {
        // The index is taken before the header is appended, so it points at the header itself: 0
        // for the first section here, and 6 for the second (one header plus five options).
        sectionIndexes.add(menuItems.size());
        addSectionTitle(getString(R.string.application_setting), menuItems);

        menuItems.add(new OptionMenuObject(R.drawable.menu_donate, getString(R.string.menu_option_remove_ads),
                PreferenceKeys.MenuOption.REMOVE_ADS));
        menuItems.add(new OptionMenuObject(R.drawable.menu_settings, getString(R.string.menu_option_setting),
                PreferenceKeys.MenuOption.SETTINGS));
        menuItems.add(new OptionMenuObject(R.drawable.menu_about_us, getString(R.string.menu_option_about_us),
                PreferenceKeys.MenuOption.ABOUT_US));
        menuItems.add(new OptionMenuObject(R.drawable.menu_disclaimer, getString(R.string.menu_option_disclaimer),
                PreferenceKeys.MenuOption.DISCLAIMER));
        menuItems.add(new OptionMenuObject(R.drawable.menu_privacy_policy, getString(R.string.menu_option_privacy_policy),
                PreferenceKeys.MenuOption.PRIVACY_POLICY));


        sectionIndexes.add(menuItems.size());
        addSectionTitle(getString(R.string.help_and_support), menuItems);

        menuItems.add(new OptionMenuObject(R.drawable.menu_rate, getString(R.string.menu_option_rate),
                PreferenceKeys.MenuOption.RATE));
        menuItems.add(new OptionMenuObject(R.drawable.menu_share, getString(R.string.menu_option_share),
                PreferenceKeys.MenuOption.SHARE));
        menuItems.add(new OptionMenuObject(R.drawable.menu_report, getString(R.string.menu_option_report),
                PreferenceKeys.MenuOption.REPORT));
        menuItems.add(new OptionMenuObject(R.drawable.menu_more, getString(R.string.menu_option_more),
                PreferenceKeys.MenuOption.MORE));
    }

    // Offers the remove-ads dialog on the first start, afterwards on every 11th call
    private void showRemoveAdsPrompt() {
        DialogFragment dialogFragment;
        // Both branches check the purchase flag before touching any stored value, so a user who
        // has removed ads neither sees the dialog nor advances the counter; in this first branch
        // the first-time flag also stays true.
        if (AppUtils.getBooleanSetting("remove_ads_first_time", true)) {
            if (AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.removeAdsKey, false)) return;

            AppUtils.saveBooleanSetting("remove_ads_first_time", false);

            dialogFragment = new RemoveAdsDialogFragment( this);
        } else {
            if (AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.removeAdsKey, false)) return;

            // Trace after the first start: calls that read 0 through 9 store the next value and
            // return, and the call that reads 10 resets it to 0 and shows the dialog.
            int promptCount = AppUtils.getIntSetting("pref_remove_ads_count", 0);
            if (promptCount != 10) {
                AppUtils.saveIntSetting("pref_remove_ads_count", ++promptCount);
                return;
            } else {
                AppUtils.saveIntSetting("pref_remove_ads_count", 0);
                dialogFragment = new RemoveAdsDialogFragment( this);
            }
        }

        dialogFragment.show(getSupportFragmentManager(), "REMOVE_ADS_DIALOG");
    }

    private void setupFeedback() {
        // The config is passed to init before onCreate and showRateDialogIfNeeded run, so the
        // custom message is in place when the library decides whether to show its dialog.
        RateThisApp.Config rateConfig = new RateThisApp.Config();
        rateConfig.setMessage(R.string.my_own_message);

        RateThisApp.init(rateConfig);

        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name_title;
    }

    @Override
    protected void onMenuClicked() {
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void onBackPressed() {
        // An open drawer absorbs the back press; only when the drawer is closed, or was never
        // found, does the default back handling run.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onShowAds() {

    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference against the fields set in findViews; any other view goes
        // to the base class handler.
        if (view == closeButton) {
            closeDrawer();
        } else if (view == quranIcon) {
            startActivity(new Intent(this, SurahIndexActivity.class));
        } else if (view == tafsirIcon) {
            startActivity(new Intent(this, TafsirIndexActivity.class));
        } else if (view == audioIcon) {
            startActivity(new Intent(this, AudioIndexActivity.class));
        } else if (view == searchIcon) {
            startActivity(new Intent(this, SearchIndexActivity.class));
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        // Depends on findViews having run first, since these fields are null until then.
        closeButton.setOnClickListener(this);
        quranIcon.setOnClickListener(this);
        tafsirIcon.setOnClickListener(this);
        audioIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        super.findViews();

        drawerLayout = findViewById(R.id.mDrawerLayout);
        closeButton = findViewById(R.id.ivMenuClose);
        // The RecyclerView is looked up inside the llOptionMenu container rather than on the whole
        // layout, so only the one under that container is bound.
        menuRecycler = findViewById(R.id.llOptionMenu).findViewById(R.id.recyclerView);

        quranIcon = findViewById(R.id.ivIconQuran);
        tafsirIcon = findViewById(R.id.ivIconTafsir);
        audioIcon = findViewById(R.id.ivIconAudio);
        searchIcon = findViewById(R.id.ivIconSearch);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dashboard;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The drawer is closed before acting on the choice, so it is not left open behind a
        // started activity or dialog.
        closeDrawer();

        // position indexes menuItems directly, so the adapter's positions must line up with that
        // list, headers included; tags are compared ignoring case.
        String tag = menuItems.get(position).getTag();
        if (tag.equalsIgnoreCase(PreferenceKeys.MenuOption.SETTINGS)) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (tag.equalsIgnoreCase(PreferenceKeys.MenuOption.REMOVE_ADS)) {
            // The purchase flag decides between offering the dialog again and only confirming the
            // earlier purchase with a toast.
            if (!AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.removeAdsKey, false)) {
                new RemoveAdsDialogFragment( this).show(getSupportFragmentManager(), "REMOVE_ADS_DIALOG");
            } else {
                AppUtils.showToast(getString(R.string.item_purchased));
            }
        } else if (tag.equalsIgnoreCase(PreferenceKeys.MenuOption.ABOUT_US)) {
            AppUtils.openUrl("https://developer.example/");
        } else if (tag.equalsIgnoreCase(PreferenceKeys.MenuOption.DISCLAIMER)) {
            MessageDialogs.showMessageDialog(this, getString(R.string.disclaimer_quran_1) +
                            "\n\n" + getString(R.string.disclaimer_quran_2), getString(R.string.disclaimer),
                    getString(R.string.lbl_ok), false, null);
        } else if (tag.equalsIgnoreCase(PreferenceKeys.MenuOption.PRIVACY_POLICY)) {
            AppUtils.openUrl("http://developer.example/privacy_policy/islam/Al-Quran-Transliteration.html");
        } else if (tag.equalsIgnoreCase(PreferenceKeys.MenuOption.RATE)) {
            AppUtils.rateApp();
        } else if (tag.equalsIgnoreCase(PreferenceKeys.MenuOption.SHARE)) {
            AppUtils.shareText("The Holy Quran Free With English Translation, Transliteration and Verse by Verse Audio Recitation. \n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        } else if (tag.equalsIgnoreCase(PreferenceKeys.MenuOption.REPORT)) {
            AppUtils.sendEmail("support@developer.example");
        } else if (tag.equalsIgnoreCase(PreferenceKeys.MenuOption.MORE)) {
            AppUtils.openUrl("https://play.google.com/store/apps/developer?id=Example+Developer");
        }
    }

    @Override
    protected void setupContent() {
        // Set before super.setupContent so the flag already holds true while the base class runs
        // its own setup.
        setupBillingOnCreate = true;

        super.setupContent();

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        menuRecycler.setLayoutManager(manager);
        ViewCompat.setNestedScrollingEnabled(menuRecycler, false);
        buildMenuItems();

        OptionMenuAdapter adapter = new OptionMenuAdapter(sectionIndexes, menuItems, this);
        menuRecycler.setAdapter(adapter);

        // Both prompts are reached on every setupContent call; each relies on its own stored state
        // to decide whether anything is actually shown.
        showRemoveAdsPrompt();
        setupFeedback();
    }

    @Override
    public void onRemoveAds() {
        // Reached from the remove-ads dialog; the flag check keeps an already-purchased user out
        // of the purchase flow.
        if (AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.removeAdsKey, false)) {
            AppUtils.showToast(getString(R.string.item_purchased));
        } else {
            launchPurchaseFlow();
        }
    }
}
