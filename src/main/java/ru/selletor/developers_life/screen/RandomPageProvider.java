/*
 * Page source for the random tab: it ignores the page number and asks the repository for a random
 * batch. It also reports paging as off and returns the activity's static random-tab state.
 */
package ru.selletor.developers_life.screen;

import unnamed.Disposable;
import unnamed.Listener;

final class RandomPageProvider implements PageProvider {

    private ScreenActivity activity;

    RandomPageProvider(ScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Disposable loadPage(int page, Listener listener, Listener onError) {
        return this.activity.repository.loadRandom(listener, onError);
    }

    @Override
    public final boolean isPagingEnabled() {
        return false;
    }

    @Override
    public final ScreenState getState() {
        return ScreenActivity.randomState;
    }
}
