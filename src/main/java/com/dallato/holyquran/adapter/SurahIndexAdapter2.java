/*
 * Shows a list of SurahIndexObject rows in a RecyclerView, one inflated item_surah_index layout
 * per row, with name, meaning, Arabic name, a description and a speaker icon. A tap on a row is
 * sent to the listener along with the row's position at the moment of the tap. setItems swaps the
 * backing list and rebinds every row.
 */
package com.dallato.holyquran.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.utils.AppUtils;

import java.util.List;

public class SurahIndexAdapter2 extends RecyclerView.Adapter<SurahIndexAdapter2.SurahIndexViewHolder> {

    /**
     * Not final because setItems replaces it; getItemCount and onBindViewHolder always read the
     * current list.
     */
    private List<SurahIndexObject> items;

    private final OnSurahIndexClickListener listener;

    public SurahIndexAdapter2(List<SurahIndexObject> items, OnSurahIndexClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SurahIndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_surah_index, parent, false);
        return new SurahIndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SurahIndexViewHolder holder, int position) {
        holder.bind(items.get(position));
        // The lambda captures the holder, not the position, because RecyclerView reuses holders
        // for other rows; the position is looked up only when the tap happens.
        holder.itemView.setOnClickListener(v -> dispatchClick(holder, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the backing list.
     */
    public void setItems(List<SurahIndexObject> items) {
        this.items = items;
        // Without a notify, RecyclerView would keep the old item count and the rows already bound
        // to the previous list.
        notifyDataSetChanged();
    }

    private void dispatchClick(SurahIndexViewHolder holder, View view) {
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data is changing; the
        // listener receives that value unchanged.
        listener.onSurahClick(view, holder.getAdapterPosition());
    }

    static class SurahIndexViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView nameEnglishView;
        private final AppCompatTextView meaningView;
        private final AppCompatTextView nameArabicView;
        private final AppCompatImageView statusIcon;

        private final AppCompatTextView descView;

        SurahIndexViewHolder(@NonNull View itemView) {
            super(itemView);

            nameEnglishView = itemView.findViewById(R.id.tvSuraNameEnglish);
            meaningView = itemView.findViewById(R.id.tvSuraMeaning);
            nameArabicView = itemView.findViewById(R.id.tvSuraNameArabic);
            descView = itemView.findViewById(R.id.tvSuraDesc);
            statusIcon = itemView.findViewById(R.id.ivStatus);
        }

        public void bind(SurahIndexObject item) {
            // Surah number 2 with transliteration "Al-Baqara" gives "2. Al-Baqara".
            final String nameEnglish = item.getSurahNo() + ". " + item.getTransliterationName();
            nameEnglishView.setText(nameEnglish);

            // The English name is followed by the ayah count in parentheses, for example "The Cow
            // (286)".
            final String meaning = item.getEnglishName() + " (" + item.getAyas() + ")";
            meaningView.setText(meaning);

            nameArabicView.setText(item.getArabicName());
            nameArabicView.setTypeface(AppUtils.getDefaultTypeface());

            final String desc = "Rukus " + item.getRukus() + ", " + item.getType();
            descView.setText(desc);

            // The speaker-on icon marks items whose isDownload is true; every bind sets an icon,
            // so a recycled row never keeps another row's icon.
            int iconRes = item.isDownload()
                    ? R.drawable.icon_speaker_on
                    : R.drawable.icon_speaker_off;
            statusIcon.setImageResource(iconRes);
        }
    }

    public interface OnSurahIndexClickListener {
        void onSurahClick(View view, int position);
    }
}
