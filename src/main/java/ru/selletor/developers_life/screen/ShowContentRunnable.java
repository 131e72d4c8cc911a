/*
 * Runnable that makes its one view VISIBLE each time it runs.
 */
package ru.selletor.developers_life.screen;

import android.view.View;

final class ShowContentRunnable implements Runnable {

    private View view;

    ShowContentRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setVisibility(View.VISIBLE);
    }

}
