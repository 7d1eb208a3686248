/*
 * Shows saved surah bookmarks, one row each with transliterated and Arabic surah names, a verse
 * label and a delete icon. setBookmarks swaps the whole list and rebinds every row. Each row
 * reports two separate taps: the delete icon goes to onDeleteClick and the rest of the row to
 * onItemClick, both with the holder's adapter position at tap time.
 */
package com.dallato.holyquran.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.SurahBookmarkObject;
import com.dallato.holyquran.utils.AppUtils;

import java.util.List;

public class SurahBookmarkAdapter extends RecyclerView.Adapter<SurahBookmarkAdapter.SurahBookmarkViewHolder> {

    public interface SurahBookmarkClickListener {
        void onItemClick(View view, int position);

        void onDeleteClick(View view, int position);
    }

    /**
     * Not final because setBookmarks replaces it. The list is held by reference, not copied.
     */
    private List<SurahBookmarkObject> bookmarks;
    private final SurahBookmarkClickListener listener;

    public SurahBookmarkAdapter(List<SurahBookmarkObject> bookmarks, SurahBookmarkClickListener listener) {
        this.bookmarks = bookmarks;
        this.listener = listener;
    }

    @Override
    public SurahBookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_surah_bookmark, parent, false);
        return new SurahBookmarkViewHolder(view);
    }

    public void setBookmarks(List<SurahBookmarkObject> bookmarks) {
        this.bookmarks = bookmarks;
        // Sends a full refresh rather than item-level notifications, so every visible row is
        // rebound.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SurahBookmarkViewHolder holder, int position) {
        holder.bind(bookmarks.get(position));
        // The icon has its own click listener, so a tap on it is handled there and does not also
        // fire the row listener set on the next line.
        holder.deleteIcon.setOnClickListener(view -> listener.onDeleteClick(view, holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(view -> listener.onItemClick(view, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    public static class SurahBookmarkViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView surahNameText;
        private final AppCompatTextView ayahNoText;
        private final AppCompatTextView arabicNameText;
        private final AppCompatImageView deleteIcon;

        SurahBookmarkViewHolder(View itemView) {
            super(itemView);
            surahNameText = itemView.findViewById(R.id.tvSurahName);
            ayahNoText = itemView.findViewById(R.id.tvAyahNo);
            deleteIcon = itemView.findViewById(R.id.ivDeleteBookMark);
            arabicNameText = itemView.findViewById(R.id.tvSurahNameArabic);
        }

        public void bind(SurahBookmarkObject bookmark) {
            surahNameText.setText(bookmark.getSurahNameTransliteration());
            arabicNameText.setText(bookmark.getSurahNameArabic());
            // The Arabic name gets the shared typeface from AppUtils on every bind.
            arabicNameText.setTypeface(AppUtils.getDefaultTypeface());
            // For example, surah 2 with stored ayah 255 reads "Verse 255", while surah 9 with
            // stored ayah 4 reads "Verse 5" through the branch below.
            String ayaNo = "Verse " + bookmark.getAyahNo();
            // Surahs 1 and 9 show the stored ayah number plus one
            if (bookmark.getSurahNo() == 1 || bookmark.getSurahNo() == 9)
                ayaNo = "Verse " + (bookmark.getAyahNo() + 1);
            ayahNoText.setText(ayaNo);
        }
    }
}
