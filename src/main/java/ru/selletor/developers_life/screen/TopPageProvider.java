/*
 * Page source for the top tab: each requested page number goes to the activity repository's
 * loadTop with the given success and error listeners, and the tab's list lives in the static
 * ScreenActivity.topState, so it outlives any single view or activity.
 */
package ru.selletor.developers_life.screen;

import unnamed.Disposable;
import unnamed.Listener;

final class TopPageProvider implements PageProvider {

    private ScreenActivity activity;

    TopPageProvider(ScreenActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes the page number straight through to loadTop.
     */
    @Override
    public final Disposable loadPage(int page, Listener listener, Listener onError) {
        return this.activity.repository.loadTop(page, listener, onError);
    }

    @Override
    public final boolean isPagingEnabled() {
        // Returns false, the same as RandomPageProvider.
        return false;
    }

    @Override
    public final ScreenState getState() {
        return ScreenActivity.topState;
    }

}
