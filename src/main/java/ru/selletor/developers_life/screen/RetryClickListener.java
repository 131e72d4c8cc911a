/*
 * Retry button handler that restarts the full first-page load, with its progress pane, on the view
 * it holds.
 */
package ru.selletor.developers_life.screen;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private ScreenView view;

    RetryClickListener(ScreenView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        ScreenView.loadFirstPageOf(view);
    }
}
