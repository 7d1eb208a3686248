/*
 * Renders the ayahs of a surah as rows. A row can have a juz header, and it shows the Arabic text
 * followed by an ayah-number marker in a second typeface, a bookmark icon, and transliteration and
 * translation lines. The adapter's readMode and selectedPosition are read by the inner view holder
 * during each bind, so changes to them show only when rows are rebound. setAyahs and setReadMode
 * rebind every row themselves. Row taps and bookmark-icon taps go to separate listener callbacks,
 * each with the adapter position read at tap time.
 */
package com.dallato.holyquran.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.SurahDetailObject;
import com.dallato.holyquran.constants.PreferenceKeys;
import com.dallato.holyquran.utils.AppUtils;
import com.dallato.holyquran.view.StyledTypefaceSpan;

import java.util.List;

public class SurahReadAdapter extends RecyclerView.Adapter<SurahReadAdapter.ReadViewHolder> {

    private List<SurahDetailObject> ayahs;

    /**
     * Used in bind to resolve the highlight and white background colours.
     */
    private final Context context;

    /**
     * When true, the transliteration and translation views are hidden, whatever the visibility
     * settings say.
     */
    private boolean readMode;

    /**
     * No row is highlighted at first.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    private final OnAyahActionListener listener;

    public SurahReadAdapter(Context context, List<SurahDetailObject> ayahs, boolean readMode, OnAyahActionListener listener) {
        this.context = context;
        this.ayahs = ayahs;
        this.readMode = readMode;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ReadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_surah_read, parent, false);
        return new ReadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReadViewHolder holder, int position) {
        SurahDetailObject ayah = ayahs.get(position);
        holder.bind(context, position, ayah);
        holder.itemView.setOnClickListener(v -> onAyahClicked(holder, v));
        // The bookmark icon has its own click listener, so a tap on the icon is handled by the
        // icon and reported through onBookmarkClick instead of the row callback.
        holder.bookmarkIcon.setOnClickListener(v -> onBookmarkClicked(holder, v));
    }

    @Override
    public int getItemCount() {
        return ayahs.size();
    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
        notifyDataSetChanged();
    }

    public void setAyahs(List<SurahDetailObject> ayahs) {
        this.ayahs = ayahs;
        notifyDataSetChanged();
    }

    /**
     * This does not notify. The new highlight appears only when rows are rebound, for example by
     * setAyahs, setReadMode or a notify call by the caller.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private void onAyahClicked(ReadViewHolder holder, View view) {
        listener.onAyahClick(view, holder.getAdapterPosition());
    }

    private void onBookmarkClicked(ReadViewHolder holder, View view) {
        listener.onBookmarkClick(view, holder.getAdapterPosition());
    }

    /**
     * Non-static so that bind can read the enclosing adapter's selectedPosition and readMode.
     */
    public class ReadViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayoutCompat layoutView;

        private final LinearLayoutCompat juzzView;

        private final AppCompatTextView ayahView;
        private final AppCompatImageView bookmarkIcon;
        private final AppCompatTextView transliterationView;
        private final AppCompatTextView translationView;

        private final AppCompatTextView juzzNoView;
        private final AppCompatTextView juzzUrduParaNameView;
        private final AppCompatTextView juzzUrduParaNoView;

        ReadViewHolder(@NonNull View itemView) {
            super(itemView);

            layoutView = itemView.findViewById(R.id.tvLayout);
            ayahView = itemView.findViewById(R.id.tvAyah);
            transliterationView = itemView.findViewById(R.id.tvTransliteration);
            translationView = itemView.findViewById(R.id.tvTranslation);
            bookmarkIcon = itemView.findViewById(R.id.ivFavourite);
            juzzView = itemView.findViewById(R.id.llJuzzView);
            juzzNoView = itemView.findViewById(R.id.tvJuzzNo);
            juzzUrduParaNameView = itemView.findViewById(R.id.tvJuzzUrduParaName);
            juzzUrduParaNoView = itemView.findViewById(R.id.tvJuzzUrduParaNo);
        }

        public void bind(Context context, int position, SurahDetailObject item) {
            // Both colours are set so that a recycled holder drops an earlier highlight.
            layoutView.setBackgroundColor(ContextCompat.getColor(context, selectedPosition == position ? R.color.selection_color : R.color.white));

            // Juzz view
            final int juzzIndex = item.getJuzzIndex();
            // A juzzIndex of -1 means this ayah carries no juz header; the header is hidden so a
            // recycled row does not show a stale one.
            if (juzzIndex != -1) {
                juzzView.setVisibility(View.VISIBLE);
                final String juzzNo = "Juz: " + item.getJuzzID();
                juzzNoView.setText(juzzNo);
                juzzUrduParaNameView.setText(item.getJuzzNameArabic());

                // JUZ_NUMBERS is indexed directly by juzz id, so that id must lie within the
                // array's bounds.
                final String juzzUrduParaNo = "جزء: " + PreferenceKeys.JUZ_NUMBERS[item.getJuzzID()];
                juzzUrduParaNoView.setText(juzzUrduParaNo);
            } else {
                juzzView.setVisibility(View.GONE);
            }

            // Bookmark
            if ((position == 0) && (item.getSurahNumber() != 9) && (item.getSurahNumber() != 1)) {
                bookmarkIcon.setVisibility(View.GONE);
            } else {
                bookmarkIcon.setVisibility(View.VISIBLE);
                int iconRes = item.getBookmarked() == 1
                        ? R.drawable.icon_bookmark_selected
                        : R.drawable.icon_bookmark_simple;
                bookmarkIcon.setImageResource(iconRes);
            }

            // Ayah number
            final int ayahNo;
            // For surahs other than 1 and 9, row 0 is unnumbered (-1) and every other row shows
            // the stored number. For surahs 1 and 9, each row shows the stored number plus one, so
            // a surah 9 item stored as 0 displays 1.
            if ((item.getSurahNumber() != 1) && (item.getSurahNumber() != 9)) {
                ayahNo = (position == 0) ? -1 : item.getAyahNumber();
            } else {
                ayahNo = item.getAyahNumber() + 1;
            }

            if (ayahNo != -1) {
                final String arabicAyah = item.getAyah();
                // The marker wraps the number in the AYAH_NUMBER_START and AYAH_NUMBER_END
                // strings.
                final String ayahNumber = PreferenceKeys.AYAH_NUMBER_START + ayahNo + PreferenceKeys.AYAH_NUMBER_END;
                final String fullText = arabicAyah + " " + ayahNumber;
                SpannableString spannableString = new SpannableString(fullText);

                // With an ayah of 10 characters and a marker of 5, the full text has 16
                // characters. The Arabic span covers 0 to 10, the space sits at index 10 with no
                // span, and the number span covers 11 to 16.
                spannableString.setSpan(
                        new StyledTypefaceSpan("", AppUtils.getArabicTypeface()),
                        0,
                        arabicAyah.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                spannableString.setSpan(
                        new StyledTypefaceSpan("", AppUtils.getUrduTypeface()),
                        arabicAyah.length() + 1,
                        fullText.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                ayahView.setText(spannableString);
            } else {
                final String arabicAyah = item.getAyah();
                ayahView.setText(arabicAyah);
                // No spans are used on this path, so the whole view is set to the Arabic typeface.
                ayahView.setTypeface(AppUtils.getArabicTypeface());
            }

            // Size and colour are read from AppUtils on every bind, so changed settings apply the
            // next time rows are rebound.
            ayahView.setTextSize(AppUtils.getArabicTextSize());
            ayahView.setTextColor(AppUtils.getArabicTextColor());

            // Translation & Transliteration
            if (readMode) {
                transliterationView.setVisibility(View.GONE);
                translationView.setVisibility(View.GONE);
            } else {
                transliterationView.setVisibility(View.VISIBLE);
                translationView.setVisibility(View.VISIBLE);

                // The transliteration is parsed as HTML, so any markup in it renders as styling
                // instead of literal tags.
                transliterationView.setText(Html.fromHtml(item.getTransliteration()));

                translationView.setText(item.getTranslation());
                AppUtils.applyTranslationStyle(translationView);

                // Both views are first made visible, then each is hidden again if its boolean
                // setting is off; the defaults come from PreferenceKeys.Defaults.
                boolean isTransliterationVisible = AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.transliterationKey,
                        PreferenceKeys.Defaults.defaultTransliteration());
                boolean isTranslationVisible = AppUtils.getBooleanSetting(PreferenceKeys.AdsSettings.translationKey,
                        PreferenceKeys.Defaults.defaultTranslation());

                transliterationView.setVisibility(isTransliterationVisible ? View.VISIBLE : View.GONE);
                translationView.setVisibility(isTranslationVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Both callbacks receive the adapter position read at tap time, which can be
     * RecyclerView.NO_POSITION (-1) during data changes.
     */
    public interface OnAyahActionListener {
        void onAyahClick(View view, int position);
        void onBookmarkClick(View view, int position);
    }

}
