/*
 * Runnable that sets its one view to GONE, taking it out of layout, each time it runs.
 */
package ru.selletor.developers_life.screen;

import android.view.View;

final class HideViewRunnable implements Runnable {

    private View view;

    HideViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setVisibility(View.GONE);
    }

}
