/*
 * Shows a list of sajdah entries, each with its surah number, English surah name and verse number.
 * The list is final and the adapter has no method to replace it. A row tap reports its adapter
 * position to onSajdahClick.
 */
package com.dallato.holyquran.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.SurahSajdahObject;

import java.util.List;

public class SurahSajdahAdapter extends RecyclerView.Adapter<SurahSajdahAdapter.SurahSajdahViewHolder> {

    public interface SurahSajdahClickListener {
        void onSajdahClick(View view, int position);
    }

    private final List<SurahSajdahObject> sajdahs;
    private final SurahSajdahClickListener listener;

    public SurahSajdahAdapter(List<SurahSajdahObject> sajdahs, SurahSajdahClickListener listener) {
        this.sajdahs = sajdahs;
        this.listener = listener;
    }

    @Override
    public SurahSajdahViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_surah_sajdah, parent, false);
        return new SurahSajdahViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SurahSajdahViewHolder holder, int position) {
        holder.bind(sajdahs.get(position));
        // The position is read at tap time and is NO_POSITION (-1) if the row no longer has a
        // position.
        holder.itemView.setOnClickListener(view -> listener.onSajdahClick(view, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return sajdahs.size();
    }

    public static class SurahSajdahViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView surahNameText;

        private final AppCompatTextView ayahNoText;


        SurahSajdahViewHolder(View itemView) {
            super(itemView);
            surahNameText = itemView.findViewById(R.id.tvSurahName);
            ayahNoText = itemView.findViewById(R.id.tvAyahNo);

        }

        public void bind(SurahSajdahObject sajdah) {
            // Uses " . " with a space on both sides, so surah 7 gives "7 . " followed by the
            // English name.
            String surahNameWithNo = sajdah.getSurahNo() + " . " + sajdah.getSurahNameEng();
            surahNameText.setText(surahNameWithNo);
            // The ayah number is shown as stored, with no adjustment, so 206 gives "Verse 206".
            String ayaNo = "Verse " + sajdah.getAyahNo();
            ayahNoText.setText(ayaNo);

        }

    }

}
