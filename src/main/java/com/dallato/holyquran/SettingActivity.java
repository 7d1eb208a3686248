/*
 * Shows and edits the reader's display settings: four on/off switches plus font, size and colour
 * for the Arabic text and the English translation, each kept through AppUtils under a
 * PreferenceKeys key with a PreferenceKeys default. setupContent loads the name arrays and
 * colours, then loadSettings copies every stored value into the views. Row taps in onClick either
 * flip a switch or open a choice or colour dialog. Dialog results come back through
 * onChoiceSelected or the colour handlers, which save the value and restyle the sample text. A
 * confirmed reset writes every default back and restarts from the dashboard.
 */
package com.dallato.holyquran;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import com.dallato.holyquran.base.BaseToolbarActivity;
import com.dallato.holyquran.dialog.MessageDialogs;
import com.dallato.holyquran.dialog.SingleChoiceDialogFragment;
import com.dallato.holyquran.constants.PreferenceKeys;
import com.dallato.holyquran.utils.AppUtils;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class SettingActivity extends BaseToolbarActivity implements CompoundButton.OnCheckedChangeListener, SingleChoiceDialogFragment.ChoiceCallback {
    /**
     * Clickable rows; onClick tells them apart by reference comparison with the clicked view.
     */
    private LinearLayoutCompat llTransliterationLayout, llTranslationLayout, llLastReadLayout, llKeepScreenOnLayout, llArabicFontLayout,
            llArabicSizeLayout, llArabicColorLayout, llEnglishFontLayout, llEnglishSizeLayout, llEnglishColorLayout;
    private SwitchCompat swTransliteration, swTranslation, swLastRead, swKeepOnScreen;
    private AppCompatTextView tvArabicFont, tvArabicSize, tvArabicColor, tvArabicSample, tvEnglishFont, tvEnglishSize, tvEnglishColor, tvEnglishSample, tvResetTheme;

    /**
     * Display names indexed by the stored font and size positions, so a stored index must fall
     * inside the matching array.
     */
    private String[] arabicFontNames, englishFontNames, sizeNames;
    /**
     * Current colours, used as each picker's starting colour and replaced on every pick; a reset
     * does not update them, because the activity then finishes.
     */
    private int arabicColor, englishColor;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected int getTitleResId() {
        return R.string.lbl_setting;
    }

    @Override
    protected void setupContent() {
        // The name arrays and the colour fields must be loaded before loadSettings, which indexes
        // the arrays.
        super.setupContent();

        arabicFontNames = getResources().getStringArray(R.array.arabicFontArray);
        englishFontNames = getResources().getStringArray(R.array.englishFontArray);
        sizeNames = getResources().getStringArray(R.array.sizeArray);

        // The same key and default as in loadSettings, so the field and the swatch start from one
        // stored value.
        arabicColor = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.arabicColorKey, PreferenceKeys.Defaults.defaultArabicColor());
        englishColor = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.englishColorKey, PreferenceKeys.Defaults.defaultEnglishColor());

        // Needs the views from findViews to exist already. If the switch listeners are attached
        // first, the setChecked calls inside fire onCheckedChanged, which only writes the same
        // values back.
        loadSettings();
    }

    @Override
    protected void findViews() {
        super.findViews();
        llTransliterationLayout = findViewById(R.id.llTransliteration);
        llTranslationLayout = findViewById(R.id.llTranslation);
        llLastReadLayout = findViewById(R.id.llLastRead);
        llKeepScreenOnLayout = findViewById(R.id.llKeepScreenOn);
        llArabicFontLayout = findViewById(R.id.llArabicFont);
        llArabicSizeLayout = findViewById(R.id.llArabicSize);
        llArabicColorLayout = findViewById(R.id.llArabicColor);
        llEnglishFontLayout = findViewById(R.id.llEnglishFont);
        llEnglishSizeLayout = findViewById(R.id.llEnglishSize);
        llEnglishColorLayout = findViewById(R.id.llEnglishColor);

        swTransliteration = findViewById(R.id.swTransliteration);
        swTranslation = findViewById(R.id.swTranslation);
        swLastRead = findViewById(R.id.swLastRead);
        swKeepOnScreen = findViewById(R.id.swKeepOnScreen);

        tvArabicFont = findViewById(R.id.tvArabicFont);
        tvArabicSize = findViewById(R.id.tvArabicSize);
        tvArabicColor = findViewById(R.id.tvArabicColor);
        tvArabicSample = findViewById(R.id.tvArabicSample);
        tvEnglishFont = findViewById(R.id.tvEnglishFont);
        tvEnglishSize = findViewById(R.id.tvEnglishSize);
        tvEnglishColor = findViewById(R.id.tvEnglishColor);
        tvEnglishSample = findViewById(R.id.tvEnglishSample);

        tvResetTheme = findViewById(R.id.tvResetTheme);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Each row reports to onClick; tapping the row works like tapping the control inside it.
        llTransliterationLayout.setOnClickListener(this);
        llTranslationLayout.setOnClickListener(this);
        llLastReadLayout.setOnClickListener(this);
        llKeepScreenOnLayout.setOnClickListener(this);
        llArabicFontLayout.setOnClickListener(this);
        llArabicSizeLayout.setOnClickListener(this);
        llArabicColorLayout.setOnClickListener(this);
        llEnglishFontLayout.setOnClickListener(this);
        llEnglishSizeLayout.setOnClickListener(this);
        llEnglishColorLayout.setOnClickListener(this);

        tvResetTheme.setOnClickListener(this);

        // Each switch change is saved at once in onCheckedChanged; the screen has no separate save
        // step.
        swTransliteration.setOnCheckedChangeListener(this);
        swTranslation.setOnCheckedChangeListener(this);
        swLastRead.setOnCheckedChangeListener(this);
        swKeepOnScreen.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping a switch row toggles the switch in that row
        SwitchCompat targetSwitch = null;
        if (v == llTransliterationLayout) {
            targetSwitch = swTransliteration;
        } else if (v == llTranslationLayout) {
            targetSwitch = swTranslation;
        } else if (v == llLastReadLayout) {
            targetSwitch = swLastRead;
        } else if (v == llKeepScreenOnLayout) {
            targetSwitch = swKeepOnScreen;
        } else if (v == llArabicFontLayout) {
            // The stored index preselects the current entry in the dialog.
            int currentIndex = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.arabicFontKey, PreferenceKeys.Defaults.defaultArabicFont());
            // The tag given here must match a string in onChoiceSelected, or the choice is dropped
            // without being saved.
            SingleChoiceDialogFragment dialogFragment = new SingleChoiceDialogFragment("ArabicFontDialog", "Select Arabic Font", currentIndex, arabicFontNames, this);
            dialogFragment.show(getSupportFragmentManager(), "ArabicFontDialog");
        } else if (v == llArabicSizeLayout) {
            int currentIndex = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.arabicSizeKey, PreferenceKeys.Defaults.defaultArabicSize());
            SingleChoiceDialogFragment dialogFragment = new SingleChoiceDialogFragment("ArabicSizeDialog", "Select Arabic Size", currentIndex, sizeNames, this);
            dialogFragment.show(getSupportFragmentManager(), "ArabicSizeDialog");
        } else if (v == llArabicColorLayout) {
            // Only the positive button has a handler, so closing the picker any other way leaves
            // the stored colour unchanged.
            ColorPickerDialogBuilder.with(this).setTitle("Select Color").setPositiveButton("Select", (dialog, selectedColor, allColors) -> onArabicColorPicked(dialog, selectedColor, allColors)).initialColor(arabicColor).build().show();
        } else if (v == llEnglishFontLayout) {
            int currentIndex = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.englishFontKey, PreferenceKeys.Defaults.defaultEnglishFont());
            SingleChoiceDialogFragment dialogFragment = new SingleChoiceDialogFragment("EnglishFontDialog", "Select English Font", currentIndex, englishFontNames, this);
            dialogFragment.show(getSupportFragmentManager(), "EnglishFontDialog");
        } else if (v == llEnglishSizeLayout) {
            int currentIndex = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.englishSizeKey, PreferenceKeys.Defaults.defaultEnglishSize());
            SingleChoiceDialogFragment dialogFragment = new SingleChoiceDialogFragment("EnglishSizeDialog", "Select English Size", currentIndex, sizeNames, this);
            dialogFragment.show(getSupportFragmentManager(), "EnglishSizeDialog");
        } else if (v == llEnglishColorLayout) {
            ColorPickerDialogBuilder.with(this).setTitle("Select Color").setPositiveButton("Select", (dialog, selectedColor, allColors) -> onEnglishColorPicked(dialog, selectedColor, allColors)).initialColor(englishColor).build().show();
        } else if (v == tvResetTheme) {
            // Only onConfirm acts; cancelling keeps every setting as it is.
            MessageDialogs.showConfirmDialog(this, "Resetting application settings will restart the application, Do you want to reset the settings?", "Reset", "Reset", "Cancel", new MessageDialogs.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    resetSettings();
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            // Views not handled here go to the base class; the return skips the switch toggle
            // below.
            super.onClick(v);
            return;
        }

        if (targetSwitch != null) {
            // Flipping the switch fires onCheckedChanged, which saves the new value, so a row tap
            // and a direct switch tap are stored the same way.
            targetSwitch.setChecked(!targetSwitch.isChecked());
        }
    }

    /**
     * The dialog and the palette arguments are unused. The colour is saved before the sample is
     * restyled; applyArabicStyle takes only the view and is given no colour.
     */
    private void onArabicColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        arabicColor = selectedColor;
        AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.arabicColorKey, arabicColor);
        tvArabicColor.setBackgroundColor(arabicColor);
        AppUtils.applyArabicStyle(tvArabicSample);
    }

    /**
     * Same order as the Arabic handler: field, saved value, swatch, then the translation sample.
     */
    private void onEnglishColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        englishColor = selectedColor;
        AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.englishColorKey, englishColor);
        tvEnglishColor.setBackgroundColor(englishColor);
        AppUtils.applyTranslationStyle(tvEnglishSample);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Matches by view id; any switch other than the first three falls through to the
        // keep-on-screen key.
        String keyName = buttonView.getId() == R.id.swTransliteration ? PreferenceKeys.AdsSettings.transliterationKey : buttonView.getId() == R.id.swTranslation ? PreferenceKeys.AdsSettings.translationKey : buttonView.getId() == R.id.swLastRead ? PreferenceKeys.AdsSettings.lastReadKey : PreferenceKeys.AdsSettings.keepOnScreenKey;
        AppUtils.saveBooleanSetting(keyName, isChecked);
    }

    /**
     * Reads each setting with its default and pushes it into the views; the colour swatches here
     * use freshly read values, not the fields.
     */
    private void loadSettings() {
        boolean transliterationValue = AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.transliterationKey, PreferenceKeys.Defaults.defaultTransliteration());
        boolean translationValue = AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.translationKey, PreferenceKeys.Defaults.defaultTranslation());
        boolean lastReadValue = AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.lastReadKey, PreferenceKeys.Defaults.defaultLastRead());
        boolean keepOnScreenValue = AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.keepOnScreenKey, PreferenceKeys.Defaults.defaultKeepOnScreen());

        int arabicFontIndex = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.arabicFontKey, PreferenceKeys.Defaults.defaultArabicFont());
        int arabicSizeIndex = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.arabicSizeKey, PreferenceKeys.Defaults.defaultArabicSize());
        int arabicColorValue = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.arabicColorKey, PreferenceKeys.Defaults.defaultArabicColor());

        int englishFontIndex = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.englishFontKey, PreferenceKeys.Defaults.defaultEnglishFont());
        int englishSizeIndex = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.englishSizeKey, PreferenceKeys.Defaults.defaultEnglishSize());
        int englishColorValue = AppUtils.getIntSetting(PreferenceKeys.AdsSettings.englishColorKey, PreferenceKeys.Defaults.defaultEnglishColor());

        swTransliteration.setChecked(transliterationValue);
        swTranslation.setChecked(translationValue);
        swLastRead.setChecked(lastReadValue);
        swKeepOnScreen.setChecked(keepOnScreenValue);

        // Stored indices index the arrays directly: a stored Arabic font index of 2 shows
        // arabicFontNames[2], and an index at or past the array length throws.
        tvArabicFont.setText(arabicFontNames[arabicFontIndex]);
        tvArabicSize.setText(sizeNames[arabicSizeIndex]);
        tvArabicColor.setBackgroundColor(arabicColorValue);

        tvEnglishFont.setText(englishFontNames[englishFontIndex]);
        tvEnglishSize.setText(sizeNames[englishSizeIndex]);
        tvEnglishColor.setBackgroundColor(englishColorValue);

        // Samples are restyled last, after every value above has been read and shown.
        AppUtils.applyArabicStyle(tvArabicSample);
        AppUtils.applyTranslationStyle(tvEnglishSample);
    }

    /**
     * Writes each default under the same key that loadSettings reads, so the next load matches a
     * fresh install.
     */
    private void resetSettings() {
        AppUtils.saveBooleanSetting(PreferenceKeys.AdsSettings.transliterationKey, PreferenceKeys.Defaults.defaultTransliteration());
        AppUtils.saveBooleanSetting(PreferenceKeys.AdsSettings.translationKey, PreferenceKeys.Defaults.defaultTranslation());
        AppUtils.saveBooleanSetting(PreferenceKeys.AdsSettings.lastReadKey, PreferenceKeys.Defaults.defaultLastRead());
        AppUtils.saveBooleanSetting(PreferenceKeys.AdsSettings.keepOnScreenKey, PreferenceKeys.Defaults.defaultKeepOnScreen());

        AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.arabicFontKey, PreferenceKeys.Defaults.defaultArabicFont());
        AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.arabicSizeKey, PreferenceKeys.Defaults.defaultArabicSize());
        AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.arabicColorKey, PreferenceKeys.Defaults.defaultArabicColor());

        AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.englishFontKey, PreferenceKeys.Defaults.defaultEnglishFont());
        AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.englishSizeKey, PreferenceKeys.Defaults.defaultEnglishSize());
        AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.englishColorKey, PreferenceKeys.Defaults.defaultEnglishColor());

        // Restart from the dashboard in a fresh task so the defaults take effect
        Intent dashboardIntent = new Intent(SettingActivity.this, DashboardActivity.class);
        // CLEAR_TASK with NEW_TASK drops every activity in the current task, this one included, so
        // the dashboard starts as the only screen.
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboardIntent);
        finish();
    }

    @Override
    public void onChoiceSelected(String tag, int index) {
        // Matching ignores case, and unknown tags are ignored. The index is used directly as an
        // array index, so it must be in range.
        if (tag.equalsIgnoreCase("ArabicFontDialog")) {
            // The index is saved first, then shown and applied to the sample; the size dialogs use
            // the shared sizeNames array for both languages.
            AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.arabicFontKey, index);
            tvArabicFont.setText(arabicFontNames[index]);
            AppUtils.applyArabicStyle(tvArabicSample);
        } else if (tag.equalsIgnoreCase("ArabicSizeDialog")) {
            AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.arabicSizeKey, index);
            tvArabicSize.setText(sizeNames[index]);
            AppUtils.applyArabicStyle(tvArabicSample);
        } else if (tag.equalsIgnoreCase("EnglishFontDialog")) {
            AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.englishFontKey, index);
            tvEnglishFont.setText(englishFontNames[index]);
            AppUtils.applyTranslationStyle(tvEnglishSample);
        } else if (tag.equalsIgnoreCase("EnglishSizeDialog")) {
            AppUtils.saveIntSetting(PreferenceKeys.AdsSettings.englishSizeKey, index);
            tvEnglishSize.setText(sizeNames[index]);
            AppUtils.applyTranslationStyle(tvEnglishSample);
        }
    }
}
