/*
 * Replaces the default smooth scroll with a scroller built for each call, so that a scroll to a
 * row moves that row to the top of the list.
 */
package com.dallato.holyquran.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Smooth scrolling lands the target row at the top of the list.
 */
public class SnappingLinearLayoutManager extends LinearLayoutManager {

    public SnappingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // Only the vertical preference is overridden. Horizontal lists keep the scroller's
                // default alignment.
                return SNAP_TO_START;
            }
        };
        // Each call builds a fresh scroller, so a new request replaces the smooth scroll currently
        // running.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
