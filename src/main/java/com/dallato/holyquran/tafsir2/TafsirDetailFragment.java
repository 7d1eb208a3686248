/*
 * Displays one tafsir entry: its Arabic ayah, an optional translation, and the tafsir text
 * rendered from HTML. newInstance puts the entry into the arguments as a Parcelable, readArguments
 * takes it back out, and initViews finds the text views. setupViews fills them through bindText,
 * which needs both detail and the views, so it works only after those two steps. refreshContent
 * runs bindText again, and getCopyText joins the three texts currently on screen.
 */
package com.dallato.holyquran.tafsir2;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.dallato.holyquran.R;
import com.dallato.holyquran.base.BaseFragment;
import com.dallato.holyquran.constants.AppConstants;
import com.dallato.holyquran.entity.TafsirDetailObject;
import com.dallato.holyquran.utils.AppUtils;

public class TafsirDetailFragment extends BaseFragment {
    private TafsirDetailObject detail;
    private AppCompatTextView arabicText;
    private AppCompatTextView translationText;
    private AppCompatTextView tafsirText;
    private CardView translationCard;

    /**
     * Storing the entry in the arguments Bundle lets it survive the fragment being recreated by
     * the system.
     */
    public static TafsirDetailFragment newInstance(TafsirDetailObject tafsirDetail) {
        TafsirDetailFragment fragment = new TafsirDetailFragment();
        Bundle b = new Bundle();
        b.putParcelable(AppConstants.BundleKeys.TAFSIR_DETAIL, tafsirDetail);
        fragment.setArguments(b);
        return fragment;

    }

    private void bindText() {
        arabicText.setText(detail.getTafsirAyahArabic());
        AppUtils.applyArabicStyle(arabicText);

        // trim() runs on the raw text before HTML formatting, so leading and trailing whitespace
        // never reaches the view.
        tafsirText.setText(AppUtils.formatHtml(detail.getTafsirAyahText().trim()));
        AppUtils.applyTranslationStyle(tafsirText);

        // The setting is read on every bind, so refreshContent picks up a change made since the
        // last one.
        boolean translationEnabled = AppUtils.getBooleanSetting(
                AppConstants.PreferenceKeys.TRANSLATION_ENABLED,
                AppConstants.Defaults.translationEnabled());
        // When hidden, translationText is emptied, so getCopyText leaves it out.
        if (!translationEnabled) {
            translationCard.setVisibility(View.GONE);
            translationText.setText("");
        } else {
            translationCard.setVisibility(View.VISIBLE);
            translationText.setText(detail.getTafsirAyahTranslation());
            AppUtils.applyTranslationStyle(translationText);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(View view) {
        translationCard = view.findViewById(R.id.cvTranslation);
        arabicText = view.findViewById(R.id.tvArabic);
        translationText = view.findViewById(R.id.tvTranslation);
        tafsirText = view.findViewById(R.id.tvTafsir);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tafsir_detail;
    }

    @Override
    protected void readArguments(Bundle args) {
        if (args != null) {
            // Only the TAFSIR_DETAIL key written by newInstance is read; when args is null, detail
            // keeps its previous value.
            detail = args.getParcelable(AppConstants.BundleKeys.TAFSIR_DETAIL);
        }
    }

    @Override
    protected void setupViews() {
        bindText();
    }

    /**
     * The texts are joined with blank lines; when the translation is hidden, its empty text leaves
     * four newlines in a row, e.g. "A\n\n\n\nT".
     */
    public String getCopyText() {
        return arabicText.getText().toString() + "\n\n" 
        + translationText.getText().toString() + "\n\n" 
        + tafsirText.getText().toString();
    }

    /**
     * Rebinds all three views and reapplies their styles, so it must be called only after
     * initViews has set them.
     */
    public void refreshContent() {
        bindText();
    }
}
