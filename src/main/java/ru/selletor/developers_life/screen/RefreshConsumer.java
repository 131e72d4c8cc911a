/*
 * Handles a pull-to-refresh result: it ends the pending load, allows paging again from page 1, and
 * replaces the whole list with the filtered new posts. It then tells the adapter which rows
 * changed, were removed or were inserted, stops the refresh spinner and stores the page's first
 * item.
 */
package ru.selletor.developers_life.screen;

import java.util.List;

import unnamed.FeedPost;
import unnamed.Listener;
import unnamed.Preconditions;

final class RefreshConsumer implements Listener {

    private ScreenView presenter;

    RefreshConsumer(ScreenView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void invoke(Object page) {
        List<FeedPost> items = (List<FeedPost>) page;

        ScreenView.cancelLoad(this.presenter);
        ScreenView.getState(this.presenter).canLoadMore = true;
        ScreenView.getState(this.presenter).page = 1;
        // Read before the clear, since the notify calls compare the old row count with the new
        // one.
        int oldSize = ScreenView.getState(this.presenter).items.size();
        // Clearing also drops any error or loading row, so afterwards the list holds only what
        // filterNew returned.
        ScreenView.getState(this.presenter).items.clear();
        Preconditions.requireNotNull(items, "items");
        List<Post> newItems = ScreenView.filterNew(this.presenter, items);
        ScreenView.getState(this.presenter).items.addAll(newItems);
        // With 10 old and 6 new items, 0 to 6 change and 4 from 6 are removed. With 6 old and 10 new
        // items, 0 to 6 change and 4 are inserted at 6.
        if (newItems.size() < oldSize) {
            ScreenView.getListAdapter(this.presenter).notifyItemRangeChanged(0, newItems.size());
            ScreenView.getListAdapter(this.presenter).notifyItemRangeRemoved(newItems.size(), oldSize - newItems.size());
        } else if (newItems.size() > oldSize) {
            ScreenView.getListAdapter(this.presenter).notifyItemRangeChanged(0, oldSize);
            ScreenView.getListAdapter(this.presenter).notifyItemRangeInserted(oldSize, newItems.size() - oldSize);
        } else {
            ScreenView.getListAdapter(this.presenter).notifyItemRangeChanged(0, oldSize);
        }
        ScreenView.getRefreshLayout(this.presenter).setRefreshing(false);
        // Receives the unfiltered page, as on first load.
        ScreenView.storeFirstItem(this.presenter, items);
    }
}
