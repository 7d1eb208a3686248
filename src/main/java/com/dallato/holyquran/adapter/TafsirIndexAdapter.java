/*
 * Lists surahs for the tafsir section from the same SurahIndexObject data as the surah index, but
 * with its own row layout and no download status icon. setIndexes swaps the list and rebinds all
 * rows, and a row tap sends the adapter position to onSurahClick.
 */
package com.dallato.holyquran.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.utils.AppUtils;

import java.util.List;

public class TafsirIndexAdapter extends RecyclerView.Adapter<TafsirIndexAdapter.TafsirIndexViewHolder> {

    public interface TafsirIndexClickListener {
        void onSurahClick(View view, int position);
    }

    private List<SurahIndexObject> indexes;
    private final TafsirIndexClickListener listener;

    public TafsirIndexAdapter(List<SurahIndexObject> indexes, TafsirIndexClickListener listener) {
        this.indexes = indexes;
        this.listener = listener;
    }

    @Override
    public TafsirIndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tafsir_index, parent, false);
        return new TafsirIndexViewHolder(view);
    }

    public void setIndexes(List<SurahIndexObject> indexes) {
        this.indexes = indexes;
        // Every visible row is rebound, since no finer-grained notification is sent.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TafsirIndexViewHolder holder, int position) {
        holder.bind(indexes.get(position));
        // The position comes from the holder at tap time, so it stays correct after list changes.
        // It is NO_POSITION (-1) if the row is no longer bound.
        holder.itemView.setOnClickListener(view -> listener.onSurahClick(view, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return indexes.size();
    }

    public static class TafsirIndexViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView englishNameText;

        private final AppCompatTextView meaningText;

        private final AppCompatTextView arabicNameText;

        private final AppCompatTextView descriptionText;


        TafsirIndexViewHolder(View itemView) {
            super(itemView);
            englishNameText = itemView.findViewById(R.id.tvSuraNameEnglish);
            meaningText = itemView.findViewById(R.id.tvSuraMeaning);
            arabicNameText = itemView.findViewById(R.id.tvSuraNameArabic);
            descriptionText = itemView.findViewById(R.id.tvSuraDesc);
        }

        void bind(SurahIndexObject index) {
            // Uses the same format as SurahIndexAdapter, so surah 2 yields "2. " followed by the
            // transliterated name.
            String surahNameWithNo = index.getSurahNo() + ". " + index.getTransliterationName();
            englishNameText.setText(surahNameWithNo);
            // The verse count follows the English name in brackets, for example " (7)" for 7 ayas.
            String meaning = index.getEnglishName() + " (" + index.getAyas() + ")";
            meaningText.setText(meaning);
            arabicNameText.setText(index.getArabicName());
            arabicNameText.setTypeface(AppUtils.getDefaultTypeface());
            // Produces text such as "Rukus 1, " followed by the stored type text.
            String desc = "Rukus " + index.getRukus() + ", " + index.getType();
            descriptionText.setText(desc);

        }
    }

}
