/*
 * Page source for the latest tab: pages come from the activity's repository through loadLatest,
 * and its list state is the activity's static latestState.
 */
package ru.selletor.developers_life.screen;

import unnamed.Disposable;
import unnamed.Listener;

class LatestPageProvider implements PageProvider {
    private ScreenActivity activity;

    LatestPageProvider(ScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Disposable loadPage(int page, Listener onSuccess, Listener onError) {
        return activity.repository.loadLatest(page, onSuccess, onError);
    }

    @Override
    public final boolean isPagingEnabled() {
        // Paging is on, so ScreenView.storeFirstItem records this tab's first item id.
        return true;
    }

    @Override
    public final ScreenState getState() {
        // Static, so every ScreenView built for this tab shares one list.
        return ScreenActivity.latestState;
    }
}
