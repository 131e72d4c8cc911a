/*
 * Pads the screen's views to the window insets delivered as a Rect, so content clears the system
 * bars while the list keeps its own fixed margin.
 */
package ru.selletor.developers_life.screen;

import android.graphics.Rect;

import unnamed.Observer;

final class ApplyInsetsConsumer implements Observer {

    private ScreenView presenter;
    private int horizontalPadding;
    private int verticalOffset;

    ApplyInsetsConsumer(ScreenView presenter, int horizontalPadding, int verticalOffset) {
        this.presenter = presenter;
        this.horizontalPadding = horizontalPadding;
        this.verticalOffset = verticalOffset;
    }

    @Override
    public final void invoke(Object insets) {
        Rect rect = (Rect) insets;
        ScreenView.getContentView(this.presenter).setPadding(0, rect.top, 0, rect.bottom);
        // Example: horizontalPadding 16 and a top inset of 24 give the list left 16, top 40 and
        // right 16; the side insets are not used.
        ScreenView.getRecyclerView(this.presenter).setPadding(this.horizontalPadding,
                rect.top + this.horizontalPadding, this.horizontalPadding,
                rect.bottom + this.horizontalPadding);
        // The spinner's start position is the top inset and its end position is verticalOffset
        // below it.
        ScreenView.getRefreshLayout(this.presenter).setProgressViewOffset(true, rect.top, rect.top + this.verticalOffset);
    }
}
