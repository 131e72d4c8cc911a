/*
 * Runnable that sets its one view to VISIBLE each time it runs.
 */
package ru.selletor.developers_life.screen;

import android.view.View;

final class ShowViewRunnable implements Runnable {

    private View view;

    ShowViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setVisibility(View.VISIBLE);
    }
}
