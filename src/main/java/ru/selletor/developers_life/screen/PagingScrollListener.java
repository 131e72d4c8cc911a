/*
 * On each scroll state change, saves the layout manager's instance state into the screen state. It
 * then sends the consumer a ScrollState carrying the new state and the current vertical scroll
 * offset.
 */
package ru.selletor.developers_life.screen;

import android.support.v7.widget.RecyclerView;

import unnamed.Preconditions;
import unnamed.Sink;

public final class PagingScrollListener extends RecyclerView.OnScrollListener {

    private ScreenView presenter;
    private Sink consumer;

    PagingScrollListener(ScreenView presenter, Sink consumer) {
        this.presenter = presenter;
        this.consumer = consumer;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Preconditions.checkParameterNotNull(recyclerView, "recyclerView");
        // Saved on every state change, not only when scrolling stops, so the stored position is
        // always the latest one.
        ScreenView.getState(this.presenter).savedState = ScreenView.getLayoutManager(this.presenter).onSaveInstanceState();
        int offset = recyclerView.computeVerticalScrollOffset();
        ScrollState scrollState = new ScrollState(newState, 0, offset);
        this.consumer.accept(scrollState);
    }
}
