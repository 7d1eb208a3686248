/*
 * Shows a list of stop signs, each row pairing the sign's Arabic text with its English text. The
 * list is final and has no replacement method, and a row tap reports its adapter position to
 * onStopSignClick.
 */
package com.dallato.holyquran.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.SurahStopSignObject;

import java.util.List;

public class SurahStopSignAdapter extends RecyclerView.Adapter<SurahStopSignAdapter.SurahStopSignViewHolder> {

    public interface SurahStopSignClickListener {
        void onStopSignClick(View view, int position);
    }

    private final List<SurahStopSignObject> signs;
    private final SurahStopSignClickListener listener;

    public SurahStopSignAdapter(List<SurahStopSignObject> signs, SurahStopSignClickListener listener) {
        this.signs = signs;
        this.listener = listener;
    }

    @Override
    public SurahStopSignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_surah_stop_sign, parent, false);
        return new SurahStopSignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SurahStopSignViewHolder holder, int position) {
        holder.bind(signs.get(position));
        // The position is read at tap time so it follows later changes. NO_POSITION (-1) is passed
        // on as is.
        holder.itemView.setOnClickListener(view -> listener.onStopSignClick(view, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return signs.size();
    }

    public static class SurahStopSignViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView signArabicText;

        private final AppCompatTextView signEnglishText;

        SurahStopSignViewHolder(View itemView) {
            super(itemView);
            // The text from getSignAr goes into the view with id tvSignUrdu, and the text from
            // getSignEng goes into tvSignEng.
            signArabicText = itemView.findViewById(R.id.tvSignUrdu);
            signEnglishText = itemView.findViewById(R.id.tvSignEng);
        }

        public void bind(SurahStopSignObject sign) {
            // Both texts are set on every bind, so a recycled row never shows the previous sign.
            signArabicText.setText(sign.getSignAr());
            signEnglishText.setText(sign.getSignEng());
        }
    }

}
