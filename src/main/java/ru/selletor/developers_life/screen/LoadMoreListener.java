/*
 * Scroll listener that sends one unit event into a sink each time scrolling changes state near the
 * end of a staggered grid. ScreenView uses this to ask for the next page.
 */
package ru.selletor.developers_life.screen;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import unnamed.Sink;
import unnamed.UnitValue;

final class LoadMoreListener extends RecyclerView.OnScrollListener {
    private final int threshold;
    private final Sink consumer;
    private final StaggeredGridLayoutManager layoutManager;

    LoadMoreListener(int spanCount, Sink consumer, StaggeredGridLayoutManager layoutManager) {
        this.consumer = consumer;
        this.layoutManager = layoutManager;
        // Five rows of lookahead: with 2 spans the threshold is 10 items.
        this.threshold = spanCount * 5;
    }

    // asks for the next page once the first visible item is close to the end of the list
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        int[] result = layoutManager.findFirstVisibleItemPositions(null);
        int firstItem = result[0];
        int count = layoutManager.getItemCount();
        // Only the first span's position is read. For example, first visible 30, threshold 10 and
        // 40 items fire the event, since 40 >= 40. Every state change near the end fires again;
        // requestMore ignores repeats while a marker or error row is present.
        if (firstItem + threshold >= count) {
            consumer.accept(UnitValue.INSTANCE);
        }
    }
}
