/*
 * Handles a failed next-page load: it ends the load, re-enables refresh and puts the error row in
 * place of the loading row, then reports the last row as changed.
 */
package ru.selletor.developers_life.screen;

import unnamed.Listener;

final class RetryLoadConsumer implements Listener {

    private ScreenView presenter;

    RetryLoadConsumer(ScreenView presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void invoke(Object error) {
        ScreenView.cancelLoad(this.presenter);
        ScreenView.getRefreshLayout(this.presenter).setEnabled(true);
        // Added before the loading row is removed; when the loading row was last, the size stays
        // the same and size - 1 is the swapped row.
        ScreenView.getState(this.presenter).items.add(ScreenView.getErrorItem(this.presenter));
        ScreenView.getState(this.presenter).items.remove(ScreenView.getLoadingItem(this.presenter));
        ScreenView.getListAdapter(this.presenter).notifyItemChanged(ScreenView.getState(this.presenter).items.size() - 1);
    }
}
