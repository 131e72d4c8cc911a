/*
 * Forwards a swipe-to-refresh gesture to the static ScreenView.reloadFirstPage for the one view it
 * holds.
 */
package ru.selletor.developers_life.screen;

final class RefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    private ScreenView view;

    RefreshListener(ScreenView view) {
        this.view = view;
    }

    // called on a swipe-to-refresh gesture
    @Override
    public final void onRefresh() {
        ScreenView.reloadFirstPage(view);
    }
}
