package ru.selletor.developers_life.screen;

import java.util.List;

import unnamed.Listener;
import unnamed.Preconditions;

/**
 * Replaces the whole list after a refresh and restarts paging from page 1 with canLoadMore set to
 * true.
 */
final class RefreshConsumer implements Listener {

    private ScreenView presenter;

    RefreshConsumer(ScreenView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void invoke(Object p1) {
        List<Post> items = (List<Post>) p1;

        ScreenView.cancelLoad(this.presenter);
        ScreenView.getState(this.presenter).canLoadMore = true;
        ScreenView.getState(this.presenter).page = 1;
        // The old size must be read before clear, because the notifications below depend on it.
        int i = ScreenView.getState(this.presenter).items.size();
        ScreenView.getState(this.presenter).items.clear();
        List<Post> it = items;
        ScreenView screenView = this.presenter;
        Preconditions.requireNotNull(it, "it");
        List<Post> newItems = ScreenView.filterNew(screenView, it);
        ScreenView.getState(this.presenter).items.addAll(newItems);
        // With 10 old and 6 new items, 0 to 6 change and 4 from 6 are removed. With 6 old and 10 new
        // items, 0 to 6 change and 4 are inserted at 6.
        if (newItems.size() < i) {
            ScreenView.getListAdapter(this.presenter).notifyItemRangeChanged(0, newItems.size());
            ScreenView.getListAdapter(this.presenter).notifyItemRangeRemoved(newItems.size(), i - newItems.size());
        } else if (newItems.size() > i) {
            ScreenView.getListAdapter(this.presenter).notifyItemRangeChanged(0, i);
            ScreenView.getListAdapter(this.presenter).notifyItemRangeInserted(i, newItems.size() - i);
        } else {
            ScreenView.getListAdapter(this.presenter).notifyItemRangeChanged(0, i);
        }
        ScreenView.getRefreshLayout(this.presenter).setRefreshing(false);
        ScreenView.storeFirstItem(this.presenter, it);
    }
}
