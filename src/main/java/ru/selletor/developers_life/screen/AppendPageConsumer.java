package ru.selletor.developers_life.screen;

import java.util.List;

import unnamed.FeedPost;
import unnamed.Listener;
import unnamed.Preconditions;

/**
 * Appends a later page after removing the current item, so that item never ends up among the new
 * posts.
 */
final class AppendPageConsumer implements Listener {

    private ScreenView presenter;

    AppendPageConsumer(ScreenView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void invoke(Object page) {
        List<FeedPost> items = (List<FeedPost>) page;

        ScreenView.cancelLoad(this.presenter);
        ScreenView.getRefreshLayout(this.presenter).setEnabled(true);
        // An empty page stops paging. canLoadMore stays false until RefreshConsumer sets it back
        // to true.
        if (items.size() == 0) {
            ScreenView.getState(this.presenter).canLoadMore = false;
            ScreenView.getState(this.presenter).items.remove(ScreenView.getLoadingItem(this.presenter));
            ScreenView.getListAdapter(this.presenter).notifyItemRemoved(ScreenView.getState(this.presenter).items.size());
        } else {
            // Taken before the removal, so oldSize - 1 is the loading row's index. For example, 10
            // entries leave 9 after the removal, and the new posts start at index 9. A page of
            // posts already shown adds none.
            int oldSize = ScreenView.getState(this.presenter).items.size();

            // The page number advances only when the page brought posts.
            ScreenView.getState(this.presenter).page++;
            ScreenView.getState(this.presenter).items.remove(ScreenView.getLoadingItem(this.presenter));
            Preconditions.requireNotNull(items, "items");
            List<Post> newItems = ScreenView.filterNew(this.presenter, items);
            ScreenView.getState(this.presenter).items.addAll(newItems);
            ScreenView.getListAdapter(this.presenter).notifyItemRemoved(oldSize - 1);
            ScreenView.getListAdapter(this.presenter).notifyItemRangeInserted(oldSize - 1, newItems.size());
        }
    }
}
