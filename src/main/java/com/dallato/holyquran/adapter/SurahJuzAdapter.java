/*
 * Lists SurahJuzObject rows, each showing a chapter number, an English name and an Arabic name in
 * the app's default typeface. A row tap reaches the listener with the adapter position read at tap
 * time. The list is fixed at construction, and no method here replaces it.
 */
package com.dallato.holyquran.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.SurahJuzObject;
import com.dallato.holyquran.utils.AppUtils;

import java.util.List;

public class SurahJuzAdapter extends RecyclerView.Adapter<SurahJuzAdapter.SurahJuzViewHolder> {

    /**
     * The same list instance is used for the adapter's whole life; changes made to it elsewhere
     * appear only after a notify call on this adapter.
     */
    private final List<SurahJuzObject> items;

    private final OnSurahJuzClickListener listener;

    public SurahJuzAdapter(List<SurahJuzObject> items, OnSurahJuzClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SurahJuzViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_surah_juz, parent, false);
        return new SurahJuzViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SurahJuzViewHolder holder, int position) {
        holder.bind(items.get(position));
        // The holder is captured rather than the position, so a recycled holder reports the row it
        // currently shows.
        holder.itemView.setOnClickListener(v -> dispatchClick(holder, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void dispatchClick(SurahJuzViewHolder holder, View view) {
        // The position can be RecyclerView.NO_POSITION (-1) during data changes; it is passed on
        // unchecked.
        listener.onJuzClick(view, holder.getAdapterPosition());
    }

    public static class SurahJuzViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView chapterNoView;

        private final AppCompatTextView chapterEngView;

        private final AppCompatTextView chapterArView;

        SurahJuzViewHolder(@NonNull View itemView) {
            super(itemView);

            chapterNoView = itemView.findViewById(R.id.tvChapterNo);
            chapterEngView = itemView.findViewById(R.id.tvChapterEng);
            chapterArView = itemView.findViewById(R.id.tvChapterAr);
        }

        void bind(SurahJuzObject item) {
            chapterNoView.setText(item.getChapterNo());
            chapterEngView.setText(item.getChapterEng());
            chapterArView.setText(item.getChapterAr());
            // The typeface is set on every bind, so the Arabic view always uses whatever AppUtils
            // returns at that moment.
            chapterArView.setTypeface(AppUtils.getDefaultTypeface());
        }
    }

    public interface OnSurahJuzClickListener {
        void onJuzClick(View view, int position);
    }

}
