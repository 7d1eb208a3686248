/*
 * Shows SurahIndexObject rows as a menu in which one row, the selected position, gets a highlight
 * colour and all other rows get a white background. The selection lives in the adapter, and
 * onBindViewHolder compares it with each position it binds. setSelectedPosition changes the
 * selection and rebinds every row. A tap passes the row's position at tap time to the listener,
 * which decides whether to move the selection.
 */
package com.dallato.holyquran.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallato.holyquran.AppController;
import com.dallato.holyquran.R;
import com.dallato.holyquran.entity.SurahIndexObject;
import com.dallato.holyquran.utils.AppUtils;

import java.util.List;

public class SurahMenuAdapter extends RecyclerView.Adapter<SurahMenuAdapter.SurahMenuViewHolder> {

    private final List<SurahIndexObject> items;

    private final OnSurahMenuClickListener listener;

    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public SurahMenuAdapter(List<SurahIndexObject> items, OnSurahMenuClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SurahMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_surah_menu, parent, false);
        return new SurahMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SurahMenuViewHolder holder, int position) {
        holder.bind(items.get(position));

        // The background is set in both cases so that a recycled holder that was highlighted loses
        // the colour. The colour is resolved through the application context held by
        // AppController.
        holder.menuLayout.setBackgroundColor(ContextCompat.getColor(
                AppController.getInstance().getAppContext(),
                selectedPosition == position
                        ? R.color.selection_color
                        : R.color.white));

        // The holder, not the position, is captured, so the position is resolved when the tap
        // happens.
        holder.itemView.setOnClickListener(v -> dispatchClick(holder, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full rebind is needed because both the previously selected row and the newly selected
        // row change colour.
        notifyDataSetChanged();
    }

    private void dispatchClick(SurahMenuViewHolder holder, View view) {
        // This may be RecyclerView.NO_POSITION (-1) during data changes.
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    public static class SurahMenuViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayoutCompat menuLayout;

        private final AppCompatTextView nameEnglishView;
        private final AppCompatTextView meaningView;
        private final AppCompatTextView nameArabicView;

        SurahMenuViewHolder(@NonNull View itemView) {
            super(itemView);

            menuLayout = itemView.findViewById(R.id.llSurahMenu);
            nameEnglishView = itemView.findViewById(R.id.tvSuraNameEnglish);
            meaningView = itemView.findViewById(R.id.tvSuraMeaning);
            nameArabicView = itemView.findViewById(R.id.tvSuraNameArabic);
        }

        /**
         * Formats the row the same way as the index list (for example "2. Al-Baqara" and "The Cow
         * (286)"), but without a description or status icon.
         */
        public void bind(SurahIndexObject item) {
            final String nameEnglish = item.getSurahNo() + ". " + item.getTransliterationName();
            nameEnglishView.setText(nameEnglish);

            final String meaning = item.getEnglishName() + " (" + item.getAyas() + ")";
            meaningView.setText(meaning);

            nameArabicView.setText(item.getArabicName());
            nameArabicView.setTypeface(AppUtils.getDefaultTypeface());
        }
    }

    public interface OnSurahMenuClickListener {
        void onItemClick(View view, int position);
    }

}
