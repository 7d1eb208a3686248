/*
 * Lists search topics, each row showing the topic ID, its name and its verse count. setTopics
 * swaps the list and rebinds every row. Taps are caught on the inner main layout rather than on
 * the row view itself, and they report the adapter position to the listener.
 */
package com.dallato.holyquran.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.SearchTopicObject;

import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.TopicListViewHolder> {

    public interface TopicListClickListener {
        void onItemClick(View view, int position);
    }

    private List<SearchTopicObject> topics;
    private final TopicListClickListener listener;

    public TopicListAdapter(List<SearchTopicObject> topics, TopicListClickListener listener) {
        this.topics = topics;
        this.listener = listener;
    }

    @Override
    public TopicListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_topic_list, parent, false);
        return new TopicListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopicListViewHolder holder, int position) {
        holder.bind(topics.get(position));
        // The listener is set on the llMainTopic layout, not on itemView, so only taps inside that
        // layout are reported.
        holder.mainTopicLayout.setOnClickListener(view -> listener.onItemClick(view, holder.getAdapterPosition()));
    }

    /**
     * Replaces the list by reference and refreshes all rows.
     */
    public void setTopics(List<SearchTopicObject> topics) {
        this.topics = topics;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public static class TopicListViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayoutCompat mainTopicLayout;

        private final AppCompatTextView srNoText;

        private final AppCompatTextView topicNameText;

        private final AppCompatTextView versesCountText;


        TopicListViewHolder(View itemView) {
            super(itemView);
            mainTopicLayout = itemView.findViewById(R.id.llMainTopic);
            srNoText = itemView.findViewById(R.id.tvSrNo);
            topicNameText = itemView.findViewById(R.id.tvTopicName);
            versesCountText = itemView.findViewById(R.id.tvVersesCount);
        }

        public void bind(SearchTopicObject topic) {
            // Shows the topic's ID, not its list position. String.valueOf is needed because
            // setText with an int would be read as a string resource id.
            srNoText.setText(String.valueOf(topic.getTopicID()));
            topicNameText.setText(topic.getTopicName());
            // For example, a count of 12 reads "12 Verses".
            String verse = topic.getTopicVerseCount() + " Verses";
            versesCountText.setText(verse);
        }
    }

}
