/*
 * Lists the verses found for a topic, reusing the topic list row layout. Each row shows a running
 * number, the surah number with its name, and the verse and juz numbers. Surah names come from a
 * string array resource that is loaded once when the adapter is built and then indexed by surah
 * number on each bind. The list is final with no setter, and taps on the main layout report the
 * adapter position to the listener.
 */
package com.dallato.holyquran.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.SearchDetailObject;

import java.util.List;

public class TopicSearchDetailAdapter extends RecyclerView.Adapter<TopicSearchDetailAdapter.TopicSearchDetailViewHolder> {

    public interface TopicSearchDetailClickListener {
        void onItemClick(View view, int position);
    }

    private final List<SearchDetailObject> details;
    private final TopicSearchDetailClickListener listener;
    private final String[] surahNames;

    public TopicSearchDetailAdapter(List<SearchDetailObject> details, TopicSearchDetailClickListener listener) {
        this.details = details;
        this.listener = listener;
        // The names are loaded once here through the application context, so each bind only
        // indexes into the array.
        this.surahNames = AppController.getInstance().getAppContext().getResources().getStringArray(R.array.surah_names);
    }

    @Override
    public TopicSearchDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_topic_list, parent, false);
        return new TopicSearchDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopicSearchDetailViewHolder holder, int position) {
        holder.bind(position, details.get(position));
        holder.mainTopicLayout.setOnClickListener(view -> listener.onItemClick(view, holder.getAdapterPosition()));
    }


    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * The holder is not static because bind reads the outer surahNames array.
     */
    public class TopicSearchDetailViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayoutCompat mainTopicLayout;
        private final AppCompatTextView srNoText;
        private final AppCompatTextView topicNameText;
        private final AppCompatTextView versesCountText;


        TopicSearchDetailViewHolder(View itemView) {
            super(itemView);
            mainTopicLayout = itemView.findViewById(R.id.llMainTopic);
            srNoText = itemView.findViewById(R.id.tvSrNo);
            topicNameText = itemView.findViewById(R.id.tvTopicName);
            versesCountText = itemView.findViewById(R.id.tvVersesCount);
        }

        public void bind(int position, SearchDetailObject detail) {
            // The running number is the bind position plus one, so the first row shows "1". It is
            // not stored in the data.
            String srNo = "" + (position + 1);
            srNoText.setText(srNo);
            // Surah numbers start at 1 while the array starts at 0, so surah 1 reads index 0 and
            // surah 2 reads index 1. A number outside 1 to the array length throws
            // ArrayIndexOutOfBoundsException.
            String surahName = detail.getSurahNo() + ". " + surahNames[detail.getSurahNo() - 1];
            topicNameText.setText(surahName);
            // For example, verse 255 in juz 3 reads "Verse No: 255, Juz: 3".
            String verse = "Verse No: " + detail.getVerseNo() + ", Juz: " + detail.getJuzNo();
            versesCountText.setText(verse);
        }
    }

}
