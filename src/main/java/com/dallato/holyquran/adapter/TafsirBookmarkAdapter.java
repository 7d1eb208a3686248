/*
 * Shows saved tafsir bookmarks with surah names, a verse label and a delete icon on each row,
 * reusing the surah bookmark row layout. setBookmarks swaps the list and rebinds every row. The
 * delete icon and the row have separate listeners, so the caller gets onDeleteClick for the icon
 * and onItemClick for the rest, each with the holder's adapter position at tap time.
 */
package com.dallato.holyquran.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.TafsirBookmarkObject;
import com.dallato.holyquran.utils.AppUtils;

import java.util.List;

public class TafsirBookmarkAdapter extends RecyclerView.Adapter<TafsirBookmarkAdapter.TafsirBookmarkViewHolder> {

    public interface TafsirBookmarkClickListener {
        void onItemClick(View view, int position);

        void onDeleteClick(View view, int position);
    }

    private List<TafsirBookmarkObject> bookmarks;
    private final TafsirBookmarkClickListener listener;

    public TafsirBookmarkAdapter(List<TafsirBookmarkObject> bookmarks, TafsirBookmarkClickListener listener) {
        this.bookmarks = bookmarks;
        this.listener = listener;
    }

    @Override
    public TafsirBookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same layout and view ids as SurahBookmarkAdapter, so a change to
        // item_surah_bookmark affects both lists.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_surah_bookmark, parent, false);
        return new TafsirBookmarkViewHolder(view);
    }

    public void setBookmarks(List<TafsirBookmarkObject> bookmarks) {
        this.bookmarks = bookmarks;
        // Sends a full refresh, so all visible rows are rebound from the new list.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TafsirBookmarkViewHolder holder, int position) {
        holder.bind(bookmarks.get(position));
        // A tap on the icon is consumed by its own listener and does not reach the row listener
        // below.
        holder.deleteIcon.setOnClickListener(view -> listener.onDeleteClick(view, holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(view -> listener.onItemClick(view, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    public static class TafsirBookmarkViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView surahNameText;
        private final AppCompatTextView ayahNoText;
        private final AppCompatTextView arabicNameText;
        private final AppCompatImageView deleteIcon;

        TafsirBookmarkViewHolder(View itemView) {
            super(itemView);
            surahNameText = itemView.findViewById(R.id.tvSurahName);
            ayahNoText = itemView.findViewById(R.id.tvAyahNo);
            deleteIcon = itemView.findViewById(R.id.ivDeleteBookMark);
            arabicNameText = itemView.findViewById(R.id.tvSurahNameArabic);
        }

        public void bind(TafsirBookmarkObject bookmark) {
            surahNameText.setText(bookmark.getSurahNameTransliteration());
            arabicNameText.setText(bookmark.getSurahNameArabic());
            arabicNameText.setTypeface(AppUtils.getDefaultTypeface());
            // The verse number is shown exactly as stored, without the surah 1 and 9 adjustment
            // that SurahBookmarkAdapter applies, so verse 7 reads "Verse 7".
            String ayaNo = "Verse " + bookmark.getVerseNo();
            ayahNoText.setText(ayaNo);
        }
    }

}
