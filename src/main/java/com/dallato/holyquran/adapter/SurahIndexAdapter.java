/*
 * Lists surahs as index rows. Each row shows the number with the transliterated name, the English
 * name with its verse count, the Arabic name, the ruku count with the type, and a speaker icon.
 * setIndexes replaces the list and redraws everything, and a tap on a row reports that row's
 * adapter position to the listener.
 */
package com.dallato.holyquran.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.utils.AppUtils;

import java.util.List;

public class SurahIndexAdapter extends RecyclerView.Adapter<SurahIndexAdapter.SurahIndexViewHolder> {

    public interface SurahIndexClickListener {
        void onItemClick(View view, int position);
    }

    private List<SurahIndexObject> indexes;
    private final SurahIndexClickListener listener;

    public SurahIndexAdapter(List<SurahIndexObject> indexes, SurahIndexClickListener listener) {
        this.indexes = indexes;
        this.listener = listener;
    }

    @Override
    public SurahIndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_surah_index, parent, false);
        return new SurahIndexViewHolder(view);
    }

    /**
     * Replaces the list by reference and rebinds every visible row through notifyDataSetChanged.
     */
    public void setIndexes(List<SurahIndexObject> indexes) {
        this.indexes = indexes;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SurahIndexViewHolder holder, int position) {
        holder.bind(indexes.get(position));
        // The position is read when the tap happens, so it stays correct after inserts or
        // removals. It is NO_POSITION (-1) if the row has none.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(view, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return indexes.size();
    }

    public static class SurahIndexViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView englishNameText;

        private final AppCompatImageView statusIcon;

        private final AppCompatTextView meaningText;

        private final AppCompatTextView arabicNameText;

        private final AppCompatTextView descriptionText;


        SurahIndexViewHolder(View itemView) {
            super(itemView);
            englishNameText = itemView.findViewById(R.id.tvSuraNameEnglish);
            meaningText = itemView.findViewById(R.id.tvSuraMeaning);
            arabicNameText = itemView.findViewById(R.id.tvSuraNameArabic);
            descriptionText = itemView.findViewById(R.id.tvSuraDesc);
            statusIcon = itemView.findViewById(R.id.ivStatus);
        }

        public void bind(SurahIndexObject index) {
            // For example, surah number 2 gives a line that starts with "2. " and is followed by
            // the transliterated name.
            String surahNameWithNo = index.getSurahNo() + ". " + index.getTransliterationName();
            englishNameText.setText(surahNameWithNo);
            // With 286 ayas, this text ends in " (286)" after the English name.
            String meaning = index.getEnglishName() + " (" + index.getAyas() + ")";
            meaningText.setText(meaning);
            arabicNameText.setText(index.getArabicName());
            arabicNameText.setTypeface(AppUtils.getDefaultTypeface());
            // Produces text such as "Rukus 40, " followed by the type string as stored.
            String desc = "Rukus " + index.getRukus() + ", " + index.getType();
            descriptionText.setText(desc);
            // Shows the speaker-on icon when isDownload() is true and speaker-off otherwise. The
            // icon is set on every bind, so a recycled row never keeps the previous surah's icon.
            statusIcon.setImageResource(index.isDownload() ? R.drawable.icon_speaker_on : R.drawable.icon_speaker_off);
        }
    }

}
