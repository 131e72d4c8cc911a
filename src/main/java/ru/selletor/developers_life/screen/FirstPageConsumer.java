/*
 * Handles the first page's result: it ends the pending load, sets the page counter to 1, appends
 * the posts that filterNew returns, and reports the whole list as inserted from position 0. It
 * then re-enables pull to refresh and switches to the list view.
 */
package ru.selletor.developers_life.screen;

import java.util.List;

import unnamed.FeedPost;
import unnamed.Listener;
import unnamed.Preconditions;

final class FirstPageConsumer implements Listener {

    private ScreenView presenter;

    FirstPageConsumer(ScreenView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void invoke(Object page) {
        List<FeedPost> items = (List<FeedPost>) page;
        ScreenView.cancelLoad(this.presenter);
        ScreenView.getState(this.presenter).page = 1;
        Preconditions.requireNotNull(items, "items");
        List<Post> newItems = ScreenView.filterNew(this.presenter, items);
        ScreenView.getState(this.presenter).items.addAll(newItems);
        // The range covers the list's full size after the append, not just the new posts.
        ScreenView.getListAdapter(this.presenter).notifyItemRangeInserted(0, ScreenView.getState(this.presenter).items.size());
        ScreenView.getRefreshLayout(this.presenter).setEnabled(true);
        ScreenView.showRecyclerView(this.presenter);
        // Receives the raw page, not the filtered list.
        ScreenView.storeFirstItem(this.presenter, items);
    }
}
