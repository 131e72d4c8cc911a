/*
 * Counts runs and calls onAllShown when the count equals the number of views. With 3 views, the
 * third run fires it and later runs do not; an empty array never fires it.
 */
package ru.selletor.developers_life.screen;

import android.view.View;

final class ViewsGate implements Runnable {

    private Runnable onAllShown;
    private View[] views;
    private int shownCount;
    private ScreenActivity activity;

    ViewsGate(ScreenActivity activity, View[] views, Runnable onAllShown) {
        this.activity = activity;
        this.views = views;
        this.onAllShown = onAllShown;
        this.shownCount = 0;
    }

    @Override
    public final void run() {
        this.shownCount++;
        if (this.shownCount == this.views.length)
            this.onAllShown.run();
    }

}
